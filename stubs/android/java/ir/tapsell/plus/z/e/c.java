// Stand-in for ir.tapsell.plus.z.e.c (Tapsell Plus SDK internal): the holder of the AppLovin SDK, as
// f.java calls it: c.a(context).a(context, appLovinId). It hands out one plain AppLovinSdk; nothing
// is started or contacted.
package ir.tapsell.plus.z.e;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public final class c {

    private static c instance;

    private AppLovinSdk sdk;

    private c() {
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public synchronized AppLovinSdk a(Context context, String appLovinId) {
        if (sdk == null) {
            sdk = new AppLovinSdk();
        }
        return sdk;
    }
}
