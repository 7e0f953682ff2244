// Stand-in for ir.tapsell.plus.m, Tapsell Plus's internal record of ad networks per zone, as f.java
// calls it: b records that a network loaded an ad for a zone, c that it filled the zone. Kept in
// memory only; nothing reports it anywhere.
package ir.tapsell.plus;

import ir.tapsell.plus.model.AdNetworkEnum;

import java.util.HashMap;
import java.util.Map;

public final class m {

    private static final m INSTANCE = new m();

    private final Map<String, AdNetworkEnum> loadedBy = new HashMap<>();
    private final Map<String, AdNetworkEnum> filledBy = new HashMap<>();

    private m() {
    }

    public static m a() {
        return INSTANCE;
    }

    public synchronized void b(String zoneId, AdNetworkEnum network) {
        loadedBy.put(zoneId, network);
    }

    public synchronized void c(String zoneId, AdNetworkEnum network) {
        filledBy.put(zoneId, network);
    }
}
