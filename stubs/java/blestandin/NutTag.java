/*
 * Stand-in for a "nut" anti-loss tag (driven by com.wellelio.nut), which can't be had here: a
 * plain peripheral (see Peripheral) that advertises as "nut…" (16-bit services, product id 1)
 * with the GATT table of a tag in default mode (no OAuth random FF05, so no vendor key is
 * needed): FF00 (FF01 commands/notify, FF02), device information 180A (2A26 firmware, 2A27
 * hardware), battery 180F (2A19) and immediate alert 1802 (2A06).
 * On FF01 it answers the commands: 0x04 starts ringing, 0x03 stops it (each acknowledged with a
 * notification {command, 0x55}); 0x01/0x00 switch its disconnect alert on/off. With the alert
 * on, the tag beeps when the link drops. It keeps what the phone last wrote to each
 * characteristic. It advertises only while no phone is connected to it.
 */
package blestandin;

import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NutTag extends Peripheral {

    public final Map<UUID, byte[]> written = new HashMap<>();
    public volatile boolean ringing;
    public volatile boolean lossAlert;
    public volatile boolean beeping;

    public NutTag(String mac, String name) {
        super(mac, name);
        service(uuid("ff00"), uuid("ff01"), uuid("ff02"));
        BluetoothGattService info = service(uuid("180a"), uuid("2a26"), uuid("2a27"));
        info.getCharacteristic(uuid("2a26")).setValue("1.2.0".getBytes(StandardCharsets.US_ASCII));
        info.getCharacteristic(uuid("2a27")).setValue("NUT-3".getBytes(StandardCharsets.US_ASCII));
        service(uuid("180f"), uuid("2a19")).getCharacteristic(uuid("2a19")).setValue(new byte[]{90});
        service(uuid("1802"), uuid("2a06"));
    }

    public static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** A tag's advert: flags, 16-bit services FF00/180F, tx power, maker data with product id 1, name. */
    @Override
    public byte[] advertisement() {
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] head = {2, 0x01, 0x06, 5, 0x03, 0x00, (byte) 0xFF, 0x0F, 0x18, 2, 0x0A, 0x00,
                5, (byte) 0xFF, 0x59, 0x00, 0x00, 0x01, (byte) (n.length + 1), 0x09};
        byte[] out = new byte[62];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(n, 0, out, head.length, n.length);
        return out;
    }

    @Override
    public boolean advertises() {
        return !isConnected();
    }

    @Override
    protected void onConnected() {
        beeping = false;
    }

    @Override
    protected void onDisconnected() {
        ringing = false;
        beeping = lossAlert;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        written.put(characteristic, value);
        if (!uuid("ff01").equals(characteristic) || value.length == 0) {
            return;
        }
        switch (value[0]) {
            case 0x04:
            case 0x03:
                ringing = value[0] == 0x04;
                notify(characteristic, new byte[]{value[0], 0x55});
                break;
            case 0x01:
            case 0x00:
                lossAlert = value[0] == 0x01;
                break;
            default:
                break;
        }
    }
}
