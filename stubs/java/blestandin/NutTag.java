/*
 * Stand-in for a "nut" anti-loss tag (driven by com.wellelio.nut), which can't be had here: a
 * plain peripheral (see Peripheral) that advertises as "nut…" (16-bit services, product id 1)
 * with the tag's GATT table: FF00
 * (FF01 commands/notify, FF02 OAuth write, FF05 OAuth random), device information 180A
 * (2A26, 2A27), battery 180F (2A19) and immediate alert 1802 (2A06). It keeps what the phone
 * last wrote to each characteristic (ring and alert commands).
 */
package blestandin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NutTag extends Peripheral {

    public final Map<UUID, byte[]> written = new HashMap<>();

    public NutTag(String mac, String name) {
        super(mac, name);
        service(uuid("ff00"), uuid("ff01"), uuid("ff02"), uuid("ff05"));
        service(uuid("180a"), uuid("2a26"), uuid("2a27"));
        service(uuid("180f"), uuid("2a19"));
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
    protected void onWrite(UUID characteristic, byte[] value) {
        written.put(characteristic, value);
    }
}
