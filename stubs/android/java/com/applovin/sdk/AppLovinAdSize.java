// Stand-in for com.applovin.sdk.AppLovinAdSize (AppLovin SDK): the size of an ad view; only the
// banner size is used.
package com.applovin.sdk;

public final class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
