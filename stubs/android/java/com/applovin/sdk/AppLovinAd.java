// Stand-in for com.applovin.sdk.AppLovinAd (AppLovin SDK): a loaded ad, handed to the listeners.
package com.applovin.sdk;

public interface AppLovinAd {
}
