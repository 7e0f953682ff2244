// Stand-in for ir.tapsell.plus.e, Tapsell Plus's internal settings holder, as f.java reads it:
// c().f.appLovinId. No server sends settings, so the AppLovin id is empty.
package ir.tapsell.plus;

public final class e {

    private static final e INSTANCE = new e();

    public final NetworkIds f = new NetworkIds();

    private e() {
    }

    public static e c() {
        return INSTANCE;
    }

    /** The ad networks' app ids. */
    public static final class NetworkIds {
        public String appLovinId = "";
    }
}
