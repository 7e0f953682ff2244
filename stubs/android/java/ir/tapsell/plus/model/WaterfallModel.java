// Stand-in for ir.tapsell.plus.model.WaterfallModel (Tapsell Plus SDK): a zone's ad networks in
// order of rank, and the gap in milliseconds the first one is given before another may show.
package ir.tapsell.plus.model;

import java.util.ArrayList;
import java.util.List;

public class WaterfallModel {

    private List<ZoneModel> waterfall = new ArrayList<>();
    private long primaryGapTime;

    public List<ZoneModel> getWaterfall() {
        return waterfall;
    }

    public long getPrimaryGapTime() {
        return primaryGapTime;
    }
}
