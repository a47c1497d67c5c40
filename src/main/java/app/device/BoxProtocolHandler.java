/*
 * Turns raw device frames into listener events. onData narrows the command to a byte and cuts the
 * payload out of the frame. It then either reads a single status byte after the 8-byte header or
 * parses the payload as JSON under a "param" object. The result goes to listener.handleEvent as a
 * status code plus an optional object. Case 12 carries a speed test result, and case -87 carries
 * module properties whose region number becomes the status.
 */
package app.device;

import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;

import com.ralvivan.senterspeedlib.tool.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxProtocolHandler extends MessageRouter {

    public BoxProtocolHandler(EventHandler listener) {
        super(listener);
    }

    @Override
    public void onData(int cmdCode, int statusCode, int sequenceNum, Object data) {

        // Narrowing makes codes above 127 negative, so a cmdCode of 166 matches case -90.
        byte cmd = (byte) cmdCode;

        // For this handler, statusCode is the total frame length, not a status.
        int length = statusCode;

        String jsonStr = null;
        byte[] dataBytes = (byte[]) data;
        byte[] payload = null;
        SpeedModuleData moData = null;

        // 去掉8字节帧头和4字节帧尾
        if (length > 12 && dataBytes != null && length <= dataBytes.length) {
            // The payload is the frame minus its 8-byte header and 4-byte trailer. For example,
            // length 40 copies 28 bytes starting at offset 8. When the guard fails, payload stays
            // null.
            payload = new byte[length - 8 - 4];
            System.arraycopy(dataBytes, 8, payload, 0, payload.length);
        }

        switch (cmd) {
            case -90:
                // The status is the first byte after the header; this is read whether or not the
                // length guard passed.
                listener.handleEvent(cmdCode, dataBytes[8], 0, null);
                break;

            case 12:

                // Decoded with the platform default charset, unlike case -87, which uses GB2312.
                String tempJsonStr = new String(payload);
                try {
                    JSONObject tempJson = new JSONObject(tempJsonStr);
                    if (hasKey(tempJson, "param")) {
                        tempJson = tempJson.getJSONObject("param");
                        String temp = "temp == " + tempJson.toString();
                        SpeedTestResultBean data2 = JsonUtil.stringToObj(tempJson.toString(), SpeedTestResultBean.class);

                        String str = "收到的param == " + data2.toString();

                        int status2 = data2.testState;
                        // A non-empty result is forwarded with its testState as the status. An
                        // empty result is reported as status 5 with the raw text. JSON without
                        // "param" produces no event.
                        if (!"".equals(data2.speedTestResult)) {
                            listener.handleEvent(cmdCode, status2, 0, data2);
                        }else {
                            Log.i("ProtocolM2pBox_FFExample", "rev err json data--》" + tempJsonStr);
                            listener.handleEvent(cmdCode, 5, 0, "json err:" + tempJsonStr);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is reported the same way as an empty result: status 5 with a
                    // "json err:" prefix.
                    listener.handleEvent(cmdCode, 5, 0, "json err:" + tempJsonStr);
                    e.printStackTrace();
                }

                break;

            case -87:

                int status2 = 0;
                try {
                    jsonStr = new String(payload, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject json2 = new JSONObject(jsonStr);
                    if (hasKey(json2, "param")) {
                        json2 = json2.getJSONObject("param");
                        JSONObject params = new JSONObject(json2.toString());
                        String regionNo, ver, mac;

                        // Missing fields fall back to defaults, so SpeedModuleData always gets
                        // non-null strings.
                        regionNo = hasKey(params, "regionNo") ? params.getString("regionNo") : "999999";
                        ver = hasKey(params, "ver") ? params.getString("ver") : "Ver1.0";
                        mac = hasKey(params, "mac") ? params.getString("mac") : "";

                        moData = new SpeedModuleData(ver, regionNo, mac);

                        if (regionNo != null && !"".equals(regionNo)) {
                            // The region number becomes the event status; "310000" gives 310000.
                            // Only JSONException is caught, so a non-numeric region escapes
                            // onData.
                            status2 = Integer.parseInt(regionNo);
                        }
                    } else {
                        // Without "param", no event is sent for this frame.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing threw JSONException, this still fires with status 0 and a null
                // moData.
                listener.handleEvent(cmdCode, status2, 0, moData);
                break;

            case 46:
                listener.handleEvent(cmdCode, dataBytes[8], 0, null);
                break;
            case 62:
                // Case 62 is the only case that passes a second byte (offset 9), through
                // sequenceNum.
                listener.handleEvent(cmdCode, dataBytes[8], dataBytes[9], null);
                break;
            case -88:
                listener.handleEvent(cmdCode, dataBytes[8], 0, null);
                break;

            default:
                // Unlisted commands still notify the listener, with zero status and no data.
                listener.handleEvent(cmdCode, 0, 0, null);
                break;
        }
    }


    /*
  *  判断json对象是否有指定的key对应的值
  */
    public boolean hasKey(JSONObject obj, String key) {
        if (obj.has(key)) {
            return true;
        } else {
            String str = "未找到key=" + key;
            return false;
        }
    }


}
