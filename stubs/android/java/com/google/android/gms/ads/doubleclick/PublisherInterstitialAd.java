// Stand-in for com.google.android.gms.ads.doubleclick.PublisherInterstitialAd (Google Mobile Ads).
// The app only declares fields of this type, so the class is empty.
package com.google.android.gms.ads.doubleclick;

public class PublisherInterstitialAd {
}
