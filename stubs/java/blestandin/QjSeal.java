/*
 * Stand-in for a QJ smart seal (the device behind com.bravovex.seal.sdk.SealSdk), which can't be
 * had here. It speaks the SDK's ASCII frames "#KEY=VALUE$" on service ffe0, characteristic ffe1
 * (written and notified, 20 bytes a packet): battery and status, firmware/ICCID/serial, flow and
 * use count, unlock, lock and lay flat. Each stamp() on an unlocked seal uses one of the
 * unlocked uses and reports how many are left ("#UNUSED=n$"). See Peripheral for its use.
 */
package blestandin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class QjSeal extends Peripheral {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    public int battery = 80;
    public boolean charging;
    public String firmware = "V2.1.0";
    public String iccid = "89860012345678901234";
    public final String serialNo;
    public boolean irDisabled;
    public int totalTimes;
    public String flows;
    public boolean unlocked;
    public int unused;
    public boolean laidFlat;
    private final StringBuilder received = new StringBuilder();

    public QjSeal(String mac, String serialNo) {
        super(mac, "QJSEAL-" + serialNo);
        this.serialNo = serialNo;
        service(SERVICE, DATA);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        received.append(new String(value, StandardCharsets.UTF_8));
        int start;
        int end;
        while ((start = received.indexOf("#")) >= 0 && (end = received.indexOf("$", start)) > 0) {
            String frame = received.substring(start + 1, end);
            received.delete(0, end + 1);
            handle(frame);
        }
    }

    private void handle(String frame) {
        int eq = frame.indexOf('=');
        String key = eq < 0 ? frame : frame.substring(0, eq);
        String val = eq < 0 ? "" : frame.substring(eq + 1);
        switch (key) {
            case "batval":
                answer("batper=" + battery);
                break;
            case "getstatu":
                answer("sysstatu=" + (charging ? 16 : 0));
                break;
            case "FWVER":
                answer("FWVER=" + firmware);
                break;
            case "GETICCID":
                answer("ICCID=" + iccid);
                break;
            case "GETID":
                answer("SID=" + serialNo);
                break;
            case "IRDISABLE":
                irDisabled = true;
                break;
            case "TotalTimes":
                totalTimes = Integer.parseInt(val);
                break;
            case "SETFLOWS":
                flows = val;
                answer("FLOWSIDOK");
                break;
            case "CT0ULK":
                unused = Integer.parseInt(val);
                unlocked = unused > 0;
                answer("ACOD");
                break;
            case "BACKWARD":
                unlocked = false;
                break;
            case "CT1GOS":
                unlocked = false;
                laidFlat = true;
                break;
            default:
                break;
        }
    }

    /** The seal is pressed on paper: one use, when unlocked. */
    public boolean stamp() {
        if (!unlocked || unused <= 0) {
            return false;
        }
        unused--;
        unlocked = unused > 0;
        answer("UNUSED=" + unused);
        return true;
    }

    private void answer(String text) {
        byte[] bytes = ("#" + text + "$").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            notify(DATA, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }
}
