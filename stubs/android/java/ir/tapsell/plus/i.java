// Stand-in for ir.tapsell.plus.i, Tapsell Plus's internal logger, as f.java calls it: a(boolean,
// tag, message) for progress lines (the flag marks the notable ones), a(tag, message) for errors.
package ir.tapsell.plus;

import android.util.Log;

public final class i {

    private i() {
    }

    public static void a(boolean notable, String tag, String message) {
        if (notable) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void a(String tag, String message) {
        Log.e(tag, message);
    }
}
