// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads):
// the value handed to OnInitializationCompleteListener. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
