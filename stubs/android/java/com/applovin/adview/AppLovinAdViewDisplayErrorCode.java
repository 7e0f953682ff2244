// Stand-in for com.applovin.adview.AppLovinAdViewDisplayErrorCode (AppLovin SDK): why an ad view
// failed to display. The placeholder view never fails, and the app names no code, so it has none.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
