/*
 * Decodes a binary frame from the box and forwards an event to the listener, choosing the handling
 * by message type. Some types pass a status byte at offset 8 or 9 as the first argument. JSON
 * types decode the body, pull out its "param" object and send a parsed value or bean as the event
 * object. Unknown types are still forwarded with zero arguments.
 */
package app.device;

import android.util.Log;

import com.ralvivan.senterspeedlib.tool.JsonUtil;

import com.google.gson.JsonObject;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class M2pMessageHandler extends MessageRouter {

    public M2pMessageHandler(EventHandler listener) {
        super(listener);
    }

    @Override
    public void onData(int what, int len, int args, Object obj) {

        String jsonData;
        int httpResult;
        String regionNo = "";
        String ver = "";
        String mac = "";
        Object result = null;

        byte[] data = new byte[len];
        byte[] bodyData = null;
        byte[] eventData = (byte[]) obj;
        Log.d("ProtocoM2pBox", "收到的数据：" + CommandRunner.formatBytes(eventData));
        // The body runs from offset 8 and leaves off the last 4 bytes. Example: len 40 gives 28
        // body bytes starting at offset 8. With len 12 or less, bodyData stays null.
        if (len > 12) {
            bodyData = new byte[len - 8 - 4];
            System.arraycopy(eventData, 8, bodyData, 0, bodyData.length);
        }
        // Casting to byte lets type codes above 127 match the negative cases. For example, 166
        // becomes -90.
        switch (((byte) what)) {
            case -90:
                byte isPhyConnectedState = eventData[8];
                listener.handleEvent(what, isPhyConnectedState, 0, null);
                break;
            case 43:
                byte jsonError = eventData[8];
                listener.handleEvent(what, jsonError, 0, null);
                break;
            case -79:
                try {
                    jsonData = new String(bodyData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    jsonData = null;
                }
                // Body byte 12 is compared with 0x30, and the result is sent to the listener as 1
                // or 0.
                boolean connect = bodyData[12] == 0x30 ? true : false;
                JSONObject param = null;

                try {
                    JSONObject jsonObj1 = new JSONObject(jsonData);
                    // A body without "param", or one that fails to parse, returns without
                    // notifying the listener.
                    if (!hasKey(jsonObj1, "param")) {
                        return;
                    }
                    param = jsonObj1.getJSONObject("param");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                listener.handleEvent(-79, connect ? 1 : 0, 0, param.toString());
                break;
            case 12:
                jsonData = null;

                try {
                    jsonData = new String(bodyData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObj1 = new JSONObject(jsonData);
                    if (!hasKey(jsonObj1, "param")) {
                        return;
                    }

                    // The result bean is split by direction, and its testState becomes the event's
                    // first argument. On a JSONException no event is sent.
                    SpeedTestResultBean spb = JsonUtil.stringToObj(jsonObj1.getJSONObject("param").toString(), SpeedTestResultBean.class);
                    SpeedTestResultBean resultBean = spb.splitSpeedByDirection(spb);
                    int testState = resultBean.testState;
                    listener.handleEvent(what, testState, 0, resultBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 46:
                httpResult = eventData[8];
                listener.handleEvent(what, httpResult, 0, null);
                break;
            case -77:
                // This type reads its status from byte 9, not byte 8.
                byte testResult = eventData[9];
                listener.handleEvent(what, testResult, 0, null);
                break;
            case 62:
                listener.handleEvent(what, eventData[8], eventData[9], null);
                break;
            case -88:
                // A result bean with speedTestResult set to "stop" is built through the same JSON
                // mapper used for real results.
                JsonObject stopJson = new JsonObject();
                stopJson.addProperty("speedTestResult", "stop");
                SpeedTestResultBean stopBean = JsonUtil.stringToObj(stopJson.toString(), SpeedTestResultBean.class);
                listener.handleEvent(what, eventData[8], 0, stopBean);
                break;

            case -87:
                try {
                    // This body is decoded as GB2312 rather than UTF-8.
                    jsonData = new String(bodyData, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    jsonData = null;
                }
                httpResult = 0;

                try {
                    JSONObject jsonObj1 = new JSONObject(jsonData);

                    if (!hasKey(jsonObj1, "param")) {
                        return;
                    }

                    JSONObject jsonObj2 = (JSONObject) jsonObj1.get("param");
                    JSONObject jsonObj3 = new JSONObject(jsonObj2.toString());

                    // A missing regionNo defaults to "999999" and a missing ver to "Ver1.0". A
                    // missing mac stays empty.
                    if (hasKey(jsonObj3, "regionNo")) {
                        regionNo = jsonObj3.getString("regionNo");
                    } else {
                        regionNo = "999999";
                    }
                    if (hasKey(jsonObj3, "ver")) {
                        ver = jsonObj3.getString("ver");
                    } else {
                        ver = "Ver1.0";
                    }
                    if (hasKey(jsonObj3, "mac")) {
                        mac = jsonObj3.getString("mac");
                    }
                    result = (new SpeedModuleData(ver, regionNo, mac));

                    // regionNo becomes the numeric result only when every character is a digit.
                    // The scan runs from the end, and i < 0 means no non-digit was found. Example:
                    // "110000" gives 110000, while "A1" leaves 0.
                    if (regionNo != null && regionNo.equals("") == false) {
                        int i;
                        int ii = regionNo.length();
                        for (i = ii; --i >= 0; ) {
                            if (Character.isDigit(regionNo.charAt(i)) == false) {
                                break;
                            }
                        }

                        if (i < 0) {
                            httpResult = Integer.parseInt(regionNo);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a JSONException, in which case it carries 0 and a possibly null
                // result.
                listener.handleEvent(what, httpResult, 0, result);
                break;
            default:
                listener.handleEvent(what, 0, 0, null);
                break;
        }
    }

    /**
     * Logs the missing key before returning false.
     */
    public boolean hasKey(JSONObject jsonObj, String key) {
        if (!jsonObj.has(key)) {
            Log.e("ProtocoM2pBox", "未找到key=" + key);
            return false;
        }
        return true;
    }

}
