// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads): banner events, with
// empty bodies for callers to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
