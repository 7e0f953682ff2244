// Stand-in for ir.tapsell.plus.TapsellPlus (Tapsell Plus SDK, not served by the registry). No ad
// server is contacted. A banner request goes to the project's own AppLovin banner placement
// (ir.tapsell.plus.z.e.f), which shows a placeholder. A rewarded request answers response(), and
// showing it opens, rewards and closes. Every callback arrives on the main thread.
package ir.tapsell.plus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinAdSize;

import ir.tapsell.plus.z.e.a;
import ir.tapsell.plus.z.e.b;
import ir.tapsell.plus.z.e.f;

public final class TapsellPlus {

    private TapsellPlus() {
    }

    /**
     * Places a banner in adHolder. No server supplies an AppLovin placement id, so the zone id
     * stands in for it; BANNER_320x50 is AppLovin's banner size.
     */
    public static void showBannerAd(Activity activity, ViewGroup adHolder, String zoneId,
                                    TapsellPlusBannerType bannerType, final AdRequestCallback callback) {
        f.a(activity, adHolder, zoneId, AppLovinAdSize.BANNER, zoneId, System.currentTimeMillis(),
                new b() {
                    @Override
                    public void a(String error) {
                        if (callback != null) {
                            callback.error(error);
                        }
                    }

                    @Override
                    public void a(a response) {
                        if (callback != null) {
                            callback.response();
                        }
                    }
                });
    }

    public static void requestRewardedVideo(Activity activity, String zoneId, final AdRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.response();
                }
            }
        });
    }

    /** Plays no video: reports onOpened, onRewarded and onClosed, in that order. */
    public static void showAd(Activity activity, String zoneId, final AdShowListener listener) {
        if (listener == null) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed();
            }
        });
    }
}
