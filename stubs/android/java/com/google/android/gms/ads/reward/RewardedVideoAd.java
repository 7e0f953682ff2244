// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd (Google Mobile Ads): a rewarded
// video ad, obtained from MobileAds.getRewardedVideoAdInstance.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
