package lock.ble.sdk.bluetooth;

import java.util.UUID;

/**
 * The lock's GATT service: the app writes frames to UUID_WRITE and gets the replies as
 * notifications of UUID_NOTIFY. (The vendor's own UUIDs are not in the repo; these name the
 * service this SDK and the stand-in lock agree on.)
 */
public class BleConfig {

    public static final UUID UUID_SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_WRITE = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_NOTIFY = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
}
