// Stand-in for ir.tapsell.plus.y, Tapsell Plus's internal store of zone waterfalls, as f.java calls
// it. Waterfalls come from Tapsell's server, which can't be reached, so no zone has one and b
// returns null.
package ir.tapsell.plus;

import ir.tapsell.plus.model.WaterfallModel;

public final class y {

    private static final y INSTANCE = new y();

    private y() {
    }

    public static y a() {
        return INSTANCE;
    }

    public WaterfallModel b(String zoneId) {
        return null;
    }
}
