// Stand-in for com.applovin.adview.AppLovinAdView (AppLovin SDK banner view). It contacts no ad
// server: loadNextAd shows a plain grey "Ad" placeholder and hands a plain ad object to the load
// listener on the main thread. Attaching the loaded view reports adDisplayed, detaching it
// adHidden, and a tap on it adClicked.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    // The placeholder never goes fullscreen or fails to display, so this is only kept.
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAd currentAd;
    private boolean currentAdDisplayed;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize adSize, String placementId, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        this.eventListener = listener;
    }

    public void loadNextAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final AppLovinAd ad = new PlaceholderAd();
                currentAd = ad;
                currentAdDisplayed = false;
                showPlaceholder(ad);
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
                // The load listener may already have attached the view, which reported it.
                if (isAttachedToWindow()) {
                    reportDisplayed();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (currentAd != null && currentAdDisplayed) {
            currentAdDisplayed = false;
            if (displayListener != null) {
                displayListener.adHidden(currentAd);
            }
        }
    }

    private void reportDisplayed() {
        if (currentAd != null && !currentAdDisplayed) {
            currentAdDisplayed = true;
            if (displayListener != null) {
                displayListener.adDisplayed(currentAd);
            }
        }
    }

    private void showPlaceholder(final AppLovinAd ad) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /** The plain ad that loadNextAd delivers. */
    private static final class PlaceholderAd implements AppLovinAd {
    }
}
