// Stand-in for ir.tapsell.plus.TapsellPlusBannerType (Tapsell Plus SDK): banner sizes.
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50
}
