// Stand-in for com.applovin.sdk.AppLovinAdDisplayListener (AppLovin SDK): an ad was shown or
// hidden.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
