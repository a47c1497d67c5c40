/*
 * Decodes incoming device frames and forwards each one to the listener as an event. The event is
 * keyed by opCode, with up to two integer values and an optional payload object. Status opcodes
 * pass one or two raw bytes that follow the 8-byte header. Opcode 12 carries a UTF-8 JSON
 * speed-test result that becomes a SpeedTestResultBean, and opcode -87 carries GB2312 JSON module
 * info that becomes a SpeedModuleData plus a numeric region number. Any other opcode is forwarded
 * with zeros and null.
 */
package app.device;

import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralvivan.senterspeedlib.tool.JsonUtil;

public class M2pProtocolHandler extends MessageRouter {


    public M2pProtocolHandler(EventHandler listener) {
        super(listener);
    }

    @Override
    public void onData(int opCode, int MsgSize, int seq, Object data) {
        // Data that is not a byte array is treated as an empty frame, so every length guard below
        // fails safely.
        byte[] bs = (data instanceof byte[]) ? (byte[]) data : new byte[0];

        byte[] data2 = null;
        // The payload skips the 8-byte header and drops the last 4 bytes. For example, MsgSize 20
        // gives data2 of length 8, copied from bs[8..15], and bs must then hold at least 16 bytes.
        // A frame of 12 bytes or fewer leaves data2 null.
        if (MsgSize > 12 && bs.length >= MsgSize - 4) {
            data2 = new byte[MsgSize - 8 - 4];
            System.arraycopy(bs, 8, data2, 0, data2.length);
        }
        // opCode is narrowed to a byte before matching, so codes above 127 wrap and match the
        // negative case labels.
        switch ((byte) opCode) {
            case -90:
                // Without this guard bs[8] could be out of bounds. A short frame produces no event
                // at all.
                if (bs.length < 9)
                    break;
                listener.handleEvent(opCode, bs[8], 0, null);
                break;
            case 62:
                if (bs.length < 10)
                    break;
                listener.handleEvent(opCode, bs[8], bs[9], null);
                break;
            case 46:
            case -88:
                if (bs.length < 9)
                    break;
                listener.handleEvent(opCode, bs[8], 0, null);
                break;
            case 12: {
                if (data2 == null)
                    break;
                String str = null;
                try {
                    str = new String(data2, "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }

                Object result = str;
                int result2 = -1;

                try {
                    JSONObject rootJson = new JSONObject(str);
                    // A result without a "param" object leaves the switch without notifying the
                    // listener.
                    if (!hasKey(rootJson, "param"))
                        break;
                    JSONObject paramJsonObject = (JSONObject) rootJson
                            .get("param");
                    SpeedTestResultBean pd = JsonUtil.stringToObj(
                            paramJsonObject.toString(), SpeedTestResultBean.class);

                    String pdString = "收到的param == " + pd.toString();
                    // The bean's testState becomes the event's first value, and the whole bean
                    // becomes the payload.
                    result2 = pd.testState;
                    result = pd;
                    listener.handleEvent(opCode, result2, 0, result);
                } catch (JSONException e) {
                    // On malformed JSON, the listener gets second value -1 and a failure message
                    // containing the raw text. The first value is still -1 unless testState was
                    // already read.
                    listener.handleEvent(opCode, result2, -1, "测速失败："
                            + str);
                    e.printStackTrace();
                }
                break;
            }
            case -87: {
                if (data2 == null)
                    break;
                String speedResult = null;
                SpeedModuleData speedData = null;
                // These defaults apply to missing keys. Because the default region "999999" is all
                // digits, a frame without regionNo reports 999999 as the first value.
                String regionNo = 999999 + "";
                String ver = "Ver1.0";
                String mac = "";
                int regionNoTemp = 0;
                try {
                    speedResult = new String(data2, "GB2312");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                try {
                    JSONObject rootJson = new JSONObject(speedResult);
                    if (!hasKey(rootJson, "param"))
                        break;
                    JSONObject paramJsonObject = (JSONObject) rootJson
                            .get("param");
                    JSONObject speedParamObject = new JSONObject(
                            paramJsonObject.toString());
                    if (hasKey(speedParamObject, "regionNo")) {
                        regionNo = speedParamObject.getString("regionNo");
                    }
                    if (hasKey(speedParamObject, "ver")) {
                        ver = speedParamObject.getString("ver");
                    }
                    if (hasKey(speedParamObject, "mac")) {
                        mac = speedParamObject.getString("mac");
                    }
                    speedData = new SpeedModuleData(ver, regionNo, mac);
                    // The region number is parsed only when every character is a digit. For
                    // example, "0731" gives 731, while "A12" leaves regionNoTemp at 0.
                    if (null != regionNo && !"".equals(regionNo)) {
                        boolean allDigits = true;
                        for (int i = regionNo.length(); --i >= 0; ) {
                            if (!Character.isDigit(regionNo.charAt(i))) {
                                allDigits = false;
                                break;
                            }
                        }
                        if (allDigits) {
                            regionNoTemp = Integer.parseInt(regionNo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached after a JSON error too. The event then carries 0 and null unless
                // parsing got as far as building speedData.
                listener.handleEvent(opCode, regionNoTemp, 0, speedData);
                break;
            }
            default:
                listener.handleEvent(opCode, 0, 0, null);
                break;
        }
    }

    /**
     * Unlike JSONObject.has alone, a missing key is also logged before false is returned.
     */
    public boolean hasKey(JSONObject json, String key) {
        if (json.has(key)) {
            return true;
        } else {
            Log.e("ProtocoM2pBox", "未找到key=" + key);
            return false;
        }
    }

}
