/*
 * Factory and base for a probe: create always returns an LpcClient built from the given address
 * and callback, and the constructor rejects a null for either argument with
 * IllegalArgumentException.
 */
package app.device;

public abstract class ProbeTask {

    public static ProbeTask create(String continuousWifiDuplicationMacAddress, Callback2 callback2) {
        return new LpcClient(continuousWifiDuplicationMacAddress, callback2);
    }

    public abstract static class Callback2 {

    }

    public ProbeTask(String tscConsumerId, Callback2 tscUnavailable) {
        if (null == tscConsumerId) {
            throw new IllegalArgumentException();
        }
        if (null == tscUnavailable) {
            throw new IllegalArgumentException();
        }
    }
}
