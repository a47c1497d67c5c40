/*
 * Stand-in for a ZY seal (the device behind the com.zhiyin.sdkapiv1 stand-in), which can't be
 * had here. It answers that SDK's byte protocol (see ZYSmartSealBluetoothAdapter): it checks
 * the key, takes the phone's time and a count of uses with an end time, and each stamp()
 * within them reports its number since the start. See Peripheral for its use.
 */
package blestandin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import com.zhiyin.sdkapiv1.ZYSmartSealBluetoothAdapter;

public class ZySeal extends Peripheral {

    private final String key;
    public int battery = 76;
    public boolean checked;
    public long clockSeconds;
    public int allowed;
    public long untilSeconds;
    public int stamps;

    public ZySeal(String mac, String key) {
        super(mac, "ZYSEAL");
        this.key = key;
        service(ZYSmartSealBluetoothAdapter.SERVICE, ZYSmartSealBluetoothAdapter.WRITE, ZYSmartSealBluetoothAdapter.NOTIFY);
    }

    @Override
    protected void onDisconnected() {
        checked = false;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(value);
        switch (in.get()) {
            case 0x01:
                checked = key.equals(new String(Arrays.copyOfRange(value, 1, value.length), StandardCharsets.US_ASCII));
                send(ByteBuffer.allocate(3).put((byte) 0x81).put((byte) (checked ? 0 : 1)).put((byte) battery));
                break;
            case 0x20:
                in.get();
                clockSeconds = in.getInt();
                send(ByteBuffer.allocate(5).put((byte) 0xA0).putInt((int) clockSeconds));
                break;
            case 0x21:
                if (checked) {
                    allowed = in.getShort();
                    untilSeconds = in.getInt();
                    stamps = 0;
                }
                send(ByteBuffer.allocate(2).put((byte) 0xA1).put((byte) (checked ? 1 : 0)));
                break;
            default:
                break;
        }
    }

    /** The seal is pressed: counts when uses are left and the end time has not passed. */
    public boolean stamp() {
        if (stamps >= allowed || System.currentTimeMillis() / 1000 > untilSeconds) {
            return false;
        }
        stamps++;
        send(ByteBuffer.allocate(3).put((byte) 0xB0).putShort((short) stamps));
        return true;
    }

    private void send(ByteBuffer frame) {
        notify(ZYSmartSealBluetoothAdapter.NOTIFY, frame.array());
    }
}
