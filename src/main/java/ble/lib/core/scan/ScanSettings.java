package ble.lib.core.scan;

import java.util.UUID;

/** What a scan looks for (service UUIDs, names, one MAC) and how long it runs, in ms. */
public class ScanSettings {

    public UUID[] serviceUuids;
    public String[] deviceNames;
    public String deviceMac;
    public boolean fuzzy;
    public boolean autoConnect;
    public long scanTimeout = 10000;

    public static void setFuzzy(ScanSettings settings, boolean fuzzy) {
        settings.fuzzy = fuzzy;
    }

    public static void setAutoConnect(ScanSettings settings, boolean autoConnect) {
        settings.autoConnect = autoConnect;
    }
}
