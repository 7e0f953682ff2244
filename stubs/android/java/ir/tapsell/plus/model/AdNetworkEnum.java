// Stand-in for ir.tapsell.plus.model.AdNetworkEnum (Tapsell Plus SDK): the ad networks a zone can
// be served by; f.java names AppLovin.
package ir.tapsell.plus.model;

public enum AdNetworkEnum {
    APPLOVIN
}
