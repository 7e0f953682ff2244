// Stand-in for com.applovin.sdk.AppLovinSdk (AppLovin SDK): a plain handle that AppLovinAdView is
// built with. It holds nothing and contacts nothing.
package com.applovin.sdk;

public class AppLovinSdk {
}
