// Stand-in for com.applovin.sdk.AppLovinAdLoadListener (AppLovin SDK): the outcome of an ad load,
// delivered on the main thread.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
