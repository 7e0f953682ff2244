// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads): the reward passed
// to RewardedVideoAdListener.onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
