// Stand-in for ir.tapsell.plus.model.ZoneModel (Tapsell Plus SDK): one entry of a zone's
// waterfall, naming its ad network.
package ir.tapsell.plus.model;

public class ZoneModel {

    private AdNetworkEnum name;

    public AdNetworkEnum getName() {
        return name;
    }
}
