// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads entry point). Nothing is
// contacted: initialization completes on the main thread, and the rewarded video ad it hands out
// is the local stand-in below.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new Status());
                }
            }
        });
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new PlaceholderRewardedVideoAd();
    }

    private static final class Status implements InitializationStatus {
    }

    private static final class PlaceholderReward implements RewardItem {
        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }

    /**
     * A rewarded video that loads at once (reported on the main thread after loadAd returns) and,
     * when shown, plays no video: it reports opened, started, rewarded, completed and closed, in
     * that order, each posted on the main thread.
     */
    private static final class PlaceholderRewardedVideoAd implements RewardedVideoAd {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;
        private boolean destroyed;

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            if (destroyed) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    loaded = true;
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void show() {
            if (!loaded || destroyed) {
                return;
            }
            loaded = false;
            // The listener is taken when the ad is shown, so the whole sequence reaches it even if
            // the ad is destroyed part way (the caller destroys it on completion).
            final RewardedVideoAdListener shown = listener;
            if (shown == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shown.onRewardedVideoAdOpened();
                }
            });
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shown.onRewardedVideoStarted();
                }
            });
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shown.onRewarded(new PlaceholderReward());
                }
            });
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shown.onRewardedVideoCompleted();
                }
            });
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shown.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void resume(Context context) {
            // Nothing plays, so there is nothing to resume.
        }

        @Override
        public void pause(Context context) {
            // Nothing plays, so there is nothing to pause.
        }

        @Override
        public void destroy(Context context) {
            destroyed = true;
            loaded = false;
            listener = null;
        }
    }
}
