// Stand-in for com.applovin.sdk.AppLovinAdClickListener (AppLovin SDK): an ad was clicked. It has
// one method, so callers may pass a lambda.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
