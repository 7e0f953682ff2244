// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads). The app only declares
// a field of this type, so the class is empty.
package com.google.android.gms.ads;

public class InterstitialAd {
}
