/*
 * Stand-in for a ZJ seal box (the device behind com.dorlanex.zjblelibrary), which can't be had
 * here. It speaks the library's framing on service/characteristics abf3 (written) and abf2
 * (notified): a header [4, 0, n] then n packets [4, 1, i, 17 bytes], carrying JSON with short
 * keys ({"a": action, "m": mac, ...}), AES-CBC + Base64 with the box's key and iv, or plain
 * when the app sends it plain (the key change "oaen"). It answers {"a", "e": code, ...} the same
 * way. The box keeps a use history (drained by "rur"/"rurc"), an authorised use count ("us"),
 * its state (stopped "sd", paused "pa", restarted "re", in repair "fi", answered with code 17),
 * its name ("cene") and battery ("dm"). Each stamp() within an authorisation adds a history
 * record and reports the uses left ({"a":"usr","rem":n}). See Peripheral for its use.
 */
package blestandin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjSeal extends Peripheral {

    public static final UUID SERVICE = UUID.fromString("0000abf3-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000abf2-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = SERVICE;

    public String key;
    public String iv;
    public String deviceName = "ZJSEAL";
    public String state = "normal";
    public int battery = 90;
    public int remaining;
    public String authorisedId;
    public final List<JSONObject> history = new ArrayList<>();
    public final List<String> actions = new ArrayList<>();
    private int sentRecords;
    private byte[] incoming = new byte[0];
    private int packets;

    public ZjSeal(String mac, String key, String iv) {
        super(mac, "ZJSEAL");
        this.key = key;
        this.iv = iv;
        service(SERVICE, NOTIFY, WRITE);
    }

    /** A use recorded before this test: what the history upload will carry. */
    public void addRecord(String time, String thingId) {
        history.add(record(time, thingId));
    }

    private JSONObject record(String time, String thingId) {
        try {
            return new JSONObject().put("ti", time).put("un", history.size() + 1).put("et", "1").put("ui", thingId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (value.length == 3 && value[0] == 4 && value[1] == 0) {
            packets = value[2] & 0xFF;
            incoming = new byte[17 * packets];
        } else if (value.length == 20 && value[0] == 4 && value[1] == 1) {
            int index = value[2] & 0xFF;
            System.arraycopy(value, 3, incoming, (index - 1) * 17, 17);
            if (index == packets) {
                String text = new String(incoming, StandardCharsets.UTF_8).replace("\u0000", "");
                boolean plain = text.startsWith("{");
                try {
                    JSONObject reply = handle(new JSONObject(plain ? text : crypt(Cipher.DECRYPT_MODE, text)));
                    send(plain ? reply.toString() : crypt(Cipher.ENCRYPT_MODE, reply.toString()));
                } catch (Exception e) {
                    actions.add("unreadable");
                }
            }
        }
    }

    private JSONObject handle(JSONObject in) throws JSONException, UnsupportedEncodingException {
        String a = in.optString("a");
        actions.add(a);
        int code = 0;
        JSONObject out = new JSONObject().put("a", a).put("m", in.optString("m"));
        switch (a) {
            case "rur":
                if (history.isEmpty()) {
                    code = 1;
                } else {
                    out.put("data", new JSONArray(history));
                    sentRecords = history.size();
                }
                break;
            case "rurc":
                history.subList(0, sentRecords == 0 ? history.size() : sentRecords).clear();
                sentRecords = 0;
                break;
            case "us":
                if (!state.equals("normal")) {
                    code = 2;
                } else if (remaining > 0) {
                    code = 12;
                } else {
                    remaining = in.getInt("un");
                    authorisedId = in.getString("ui");
                }
                break;
            case "sd":
                state = "stopped";
                remaining = 0;
                break;
            case "pa":
                state = "paused";
                break;
            case "re":
                state = "normal";
                break;
            case "fi":
                state = "repair";
                code = 17;
                break;
            case "dm":
                out.put("eq", battery).put("rem", remaining);
                break;
            case "cene":
                deviceName = URLDecoder.decode(in.getString("dn"), "GBK");
                break;
            case "oaen":
                key = in.getString("key");
                iv = in.getString("iv");
                break;
            case "sden":
                break;
            default:
                code = 99;
                break;
        }
        return out.put("e", code);
    }

    /** The box is pressed on paper: one authorised use, kept in the history. */
    public boolean stamp() {
        if (remaining <= 0 || !state.equals("normal")) {
            return false;
        }
        remaining--;
        history.add(record(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), authorisedId));
        try {
            send(crypt(Cipher.ENCRYPT_MODE, new JSONObject().put("a", "usr").put("e", 0).put("m", mac.replace(':', '-'))
                    .put("rem", remaining).toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private void send(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int n = (bytes.length + 16) / 17;
        notify(NOTIFY, new byte[]{4, 0, (byte) n});
        for (int i = 0; i < n; i++) {
            byte[] packet = new byte[20];
            packet[0] = 4;
            packet[1] = 1;
            packet[2] = (byte) (i + 1);
            byte[] part = Arrays.copyOfRange(bytes, i * 17, Math.min(bytes.length, i * 17 + 17));
            System.arraycopy(part, 0, packet, 3, part.length);
            notify(NOTIFY, packet);
        }
    }
}
