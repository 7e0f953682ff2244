// Stand-in for ir.tapsell.plus.v, Tapsell Plus's internal main-thread runner, as f.java calls it:
// a(task) runs the task on the main thread (at once if already there), a(task, delayMs) posts it
// there after the delay.
package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

public final class v {

    private v() {
    }

    public static void a(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void a(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
