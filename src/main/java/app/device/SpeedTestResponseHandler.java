/*
 * Decodes device frames that carry speed-test data and forwards each one as a handleEvent call on
 * the inherited listener. onData first copies any JSON payload out of the frame, then branches on
 * the frame's command byte. Simple acknowledgements pass a status byte, the speed-test result
 * becomes a SpeedTestResultBean, and module information becomes a SpeedModuleData.
 */
package app.device;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;

import java.io.UnsupportedEncodingException;

import com.ralvivan.senterspeedlib.tool.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *解析数据里面有json数据的
 */
public class SpeedTestResponseHandler extends MessageRouter {
    public SpeedTestResponseHandler(EventHandler eventHandler) {
        super(eventHandler);
    }

    @Override
    public void onData(int what, int length, int subcommand, Object obj) {
        byte[] data = new byte[length];
        byte[] json = null;
        data = (byte[]) obj;
        byte[] json2 = null;
        // The payload sits between an 8-byte header and a 4-byte tail, so a 30-byte frame yields
        // 18 bytes copied from index 8. Frames of 12 bytes or fewer leave json2 null.
        if (length > 12) {
            json = new byte[((length - 8) - 4)];
            System.arraycopy(data, 8, json, 0, json.length);
            json2 = json;
        }
        // what is compared as a byte, so 166 and -90 select the same case.
        switch ((byte) what) {
            case -90:
                this.listener.handleEvent(what, data[8], 0, null);
                return;
            case 62:
                this.listener.handleEvent(what, data[8], data[9], null);
                return;
            case 12:
                String string = null;
                try {
                    string = new String(json2, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // When UTF-8 decoding fails, this fixed JSON is parsed in place of the frame
                    // payload.
                    string = "{\"param\":{\"testState\":0,\"result\":{\"downAvgSpeed\":\"937608\",\"peakSpeed\":\"942808\",\"upAvgSpeed\":\"853944\",\"upPeakSpeed\":\"872400\",\"isCompliance\":\"1\",\"id\":\"192285784\"}}}";
                }
                try {
                    JSONObject jSONObject = new JSONObject(string);
                    // A reply without param is dropped and no event is sent.
                    if (!hasKey(jSONObject, "param")) {
                        return;
                    }
                    SpeedTestResultBean paramObj = JsonUtil.stringToObj(((JSONObject) jSONObject.get("param")).toString(), SpeedTestResultBean.class);
                    if (AppConfig.debugEnabled) {
                        new StringBuilder().append("收到的param == ").append(paramObj.toString()).toString();
                    }
                    // The bean's testState travels as the second argument.
                    this.listener.handleEvent(what, paramObj.testState, 0, paramObj);
                    return;
                } catch (JSONException e2) {
                    // Parse failures still produce an event, with -1 codes and the raw text after
                    // a failure message.
                    this.listener.handleEvent(what, -1, -1, "测速失败：" + string);
                    e2.printStackTrace();
                    return;
                }
            case 14:
            case -63:
                this.listener.handleEvent(what, 0, 0, null);
                return;
            case 46:
                this.listener.handleEvent(what, data[8], 0, null);
                return;
            case -87:
                String info = null;
                try {
                    // Module information is decoded as GB2312, unlike the UTF-8 result frame.
                    info = new String(json2, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int i2 = 0;
                SpeedModuleData modData = null;
                try {
                    JSONObject jSONObject2 = new JSONObject(info);
                    if (!hasKey(jSONObject2, "param")) {
                        return;
                    }
                    JSONObject jSONObject3 = jSONObject2.getJSONObject("param");
                    JSONObject newINFO = new JSONObject(jSONObject3.toString());
                    // Missing fields fall back to defaults; for param {"regionNo":"123"} the event
                    // carries 123, version "Ver1.0" and an empty MAC.
                    String regionNo = "999999";
                    if (hasKey(newINFO, "regionNo")) {
                        regionNo = (String) newINFO.get("regionNo");
                    }
                    String version = "Ver1.0";
                    if (hasKey(newINFO, "ver")) {
                        version = (String) newINFO.get("ver");
                    }
                    String macAdd = "";
                    if (hasKey(newINFO, "mac")) {
                        macAdd = (String) newINFO.get("mac");
                    }
                    modData = new SpeedModuleData(version, regionNo, macAdd);
                    // An empty regionNo leaves the numeric code at 0.
                    if (regionNo != null) {
                        if (!"".equals(regionNo)) {
                            i2 = Integer.parseInt(regionNo);
                        }
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                this.listener.handleEvent(what, i2, 0, modData);
                return;
            case -88:
                this.listener.handleEvent(what, data[8], 0, null);
                return;
            default:
                this.listener.handleEvent(what, 0, 0, null);
                return;
        }
    }

    /**
     * Gives the same answer as jsonObject.has(str); callers use it to stop when a required key is
     * missing.
     */
    public boolean hasKey(JSONObject jsonObject, String str) {
        if (jsonObject.has(str)) {
            return true;
        }
        String str2 = "未找到key=" + str;
        if (AppConfig.debugEnabled) {
        }
        return false;
    }
}
