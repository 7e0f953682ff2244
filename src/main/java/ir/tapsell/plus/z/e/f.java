/*
 * Loads an AppLovin standard banner for a zone and decides when to put it into the caller's
 * container. The public entry a gets the SDK instance, returns an error string to the callback
 * when there is none, and otherwise passes loadBanner to v.a. loadBanner builds an AppLovinAdView
 * with its listeners and starts the load. When an ad arrives, onBannerLoaded checks the zone's
 * WaterfallModel and either attaches at once or waits out the rest of the primary gap time. Every
 * attach path ends in attachIfEmpty.
 */
package ir.tapsell.plus.z.e;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import ir.tapsell.plus.i;
import ir.tapsell.plus.m;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.v;
import ir.tapsell.plus.y;

import java.util.concurrent.atomic.AtomicInteger;

public class f {
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * requestTime is in milliseconds and compared with System.currentTimeMillis. Example:
     * primaryGapTime 3000 and a load taking 1200 ms defers attaching by 1800 ms; a 3500 ms load
     * attaches right away.
     */
    private static void onBannerLoaded(final ViewGroup adHolder, final AppLovinAdView adView, final String zoneId,
                                       final long requestTime, final b bannerCallback) {
        WaterfallModel waterfallModel = y.a().b(zoneId);
        if (waterfallModel == null) {
            attachOnUiThread(adHolder, adView, zoneId, bannerCallback);
            return;
        }
        // An empty waterfall ends the request with an error string, and the loaded view is never
        // attached.
        if (waterfallModel.getWaterfall().size() == 0 && bannerCallback != null) {
            bannerCallback.a("can't find ad network in new waterfall");
            return;
        }

        // AppLovin first in the zone's waterfall skips the gap wait entirely.
        if (waterfallModel.getWaterfall().get(0).getName() == AdNetworkEnum.APPLOVIN) {
            attachOnUiThread(adHolder, adView, zoneId, bannerCallback);
            return;
        }
        long requestDuration = System.currentTimeMillis() - requestTime;
        if (requestDuration > waterfallModel.getPrimaryGapTime()) {
            attachOnUiThread(adHolder, adView, zoneId, bannerCallback);
        } else {
            v.a(
                    () -> attachAfterGap(adHolder, adView, zoneId, bannerCallback),
                    waterfallModel.getPrimaryGapTime() - requestDuration);
        }
    }

    /**
     * bannerCallback is called without a null check when the SDK is missing, so callers must pass
     * one.
     */
    public static void a(final Context context, final ViewGroup adHolder, final String placementId,
                         final AppLovinAdSize adSize, final String zoneId, final long requestTime, final b bannerCallback) {
        i.a(false, "AppLovinStandardBanner", "showBannerAd");
        final AppLovinSdk appLovinSdk = c.a(context)
                .a(context, ir.tapsell.plus.e.c().f.appLovinId);
        if (appLovinSdk == null) {
            i.a("AppLovinStandardBanner", "sdk not initialized");
            bannerCallback.a("sdk not initialized");
            return;
        }
        v.a(
                () -> loadBanner(appLovinSdk, adSize, placementId, context, zoneId, adHolder, requestTime,
                        bannerCallback));
    }

    private static void loadBanner(AppLovinSdk appLovinSdk, AppLovinAdSize adSize, final String placementId,
                                   Context context, final String zoneId, final ViewGroup adHolder, final long requestTime,
                                   final b bannerCallback) {

        final AppLovinAdView adView = new AppLovinAdView(appLovinSdk, adSize, placementId, context);
        adView.setId(generateViewId());
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                i.a(false, "AppLovinStandardBanner", "adReceived : Banner loaded");
                // This runs before the attach decision, so it happens even when the view is later
                // not attached.
                m.a().b(zoneId, AdNetworkEnum.APPLOVIN);
                onBannerLoaded(adHolder, adView, zoneId, requestTime, bannerCallback);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                i.a("AppLovinStandardBanner", "failedToReceiveAd : Banner failed to load with error code " + errorCode);
                bannerCallback.a("failedToReceiveAd " + errorCode);
            }
        });
        // The display, click and view-event listeners only call i.a; none reaches bannerCallback,
        // so a later display failure is not reported to it.
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                i.a(false, "AppLovinStandardBanner", "Banner Displayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                i.a(false, "AppLovinStandardBanner", "Banner Hidden");
            }
        });
        adView.setAdClickListener(appLovinAd -> onBannerClicked(appLovinAd));
        adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                i.a(false, "AppLovinStandardBanner", "Banner closed fullscreen");
            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView,
                                          AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                i.a(false, "AppLovinStandardBanner", "Banner failed to display with error code" + appLovinAdViewDisplayErrorCode);
            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                i.a(false, "AppLovinStandardBanner", "Banner left application");
            }

            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                i.a(false, "AppLovinStandardBanner", "Banner opened fullscreen");
            }
        });
        // The result arrives through the load listener set above, which is why the listeners are
        // registered before this call.
        adView.loadNextAd();
    }

    private static void attachOnUiThread(final ViewGroup adHolder, final AppLovinAdView adView, final String zoneId,
                                         final b bannerCallback) {
        v.a(() -> attachIfEmpty(adHolder, zoneId, adView, bannerCallback));
    }

    private static void onBannerClicked(AppLovinAd ad) {
        i.a(true, "AppLovinStandardBanner", "Banner Clicked");
    }

    /**
     * Returns an id from 1 to 0x00FFFFFF. Below API 17 the compare-and-set loop retries whenever
     * another thread moves the counter between get and compareAndSet. Example: a counter at
     * 0x00FFFFFF returns that value and resets to 1.
     */
    private static int generateViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {
            for (; ; ) {
                final int result = nextGeneratedId.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (nextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    private static void attachAfterGap(final ViewGroup adHolder, final AppLovinAdView adView,
                                       final String zoneId, final b bannerCallback) {
        attachOnUiThread(adHolder, adView, zoneId, bannerCallback);
    }

    /**
     * A holder that already has a child keeps it; then m.a().c is skipped and bannerCallback is
     * not called. On success the callback gets a new a after the view is added.
     */
    private static void attachIfEmpty(final ViewGroup adHolder, final String zoneId,
                                      final AppLovinAdView adView, final b bannerCallback) {
        if (adHolder.getChildCount() == 0) {
            m.a().c(zoneId, AdNetworkEnum.APPLOVIN);
            adHolder.addView(adView);
            bannerCallback.a(new a());
        }
    }
}
