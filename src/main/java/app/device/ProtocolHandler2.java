/*
 * Decodes framed replies from a device and passes each one to the EventHandler given at
 * construction, choosing the event arguments by the frame's key. onData cuts the payload out of
 * the raw frame. Speed-test, module-id and GPON frames have their payload parsed as JSON and
 * turned into result objects, while other keys pass header bytes or nothing. Most frames produce
 * one handleEvent call. A speed-test or module-id frame whose JSON has no param object produces
 * none, and so does a speed-test frame that fails to parse.
 */
package app.device;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralvivan.senterspeedlib.tool.JsonUtil;

public class ProtocolHandler2 extends MessageRouter {

    public ProtocolHandler2(EventHandler eventHandler) {
        super(eventHandler);
    }

    @Override
    public void onData(int key, int u1, int u2, Object object) {
        byte[] result_byte;
        // object must be the raw frame bytes and u1 its total length.
        byte[] rsv = (byte[]) object;
        // payload sits between an 8-byte header and a 4-byte trailer
        if (u1 > 12 && u1 <= rsv.length) {
            // With u1 as the total frame length, u1 = 20 copies 20 - 8 - 4 = 8 payload bytes
            // starting at offset 8.
            byte[] tmp = new byte[u1 - 8 - 4];
            System.arraycopy(rsv, 8, tmp, 0, u1 - 8 - 4);
            result_byte = tmp;
        } else {
            // A length of 12 or less, or one longer than the array, gives an empty payload.
            result_byte = new byte[0];
        }
        // Key is narrowed to a byte, so key 168 matches case (byte) 0xa8, as does any key with
        // that low byte.
        switch ((byte) key) {
            case 0x3E:
                // u1 and u2 carry the first two payload bytes as signed values.
                listener.handleEvent(key, byteAt(rsv, 8), byteAt(rsv, 9), null);
                break;
            case (byte) 0xa8:
                // 宽带测速测试状态停止返回
                JsonObject mjsonobject = new JsonObject();
                mjsonobject.addProperty("speedTestResult", "stop");
                // A stop frame carries no data, so it is reported as a bean built from JSON that
                // holds only speedTestResult stop.
                SpeedTestResultBean mspeedtestresult = JsonUtil.stringToObj(mjsonobject.toString(), SpeedTestResultBean.class);
                listener.handleEvent(key, byteAt(rsv, 8), 0, mspeedtestresult);
                break;
            case 0x0c:
                //宽带测速数据返回
                String str = null;
                try {
                    str = new String(result_byte, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsobj = new JSONObject(str);
                    // A frame without a param object is dropped and raises no event.
                    if (!CommandRunner.hasKey(jsobj, "param")) return;
                    JSONObject jsonParm = jsobj.getJSONObject("param");
                    SpeedTestResultBean mspeedtestresult1 = JsonUtil.stringToObj(jsonParm.toString(), SpeedTestResultBean.class);
                    mspeedtestresult1 = mspeedtestresult1.splitSpeedByDirection(mspeedtestresult1);
                    // testState goes in u1, so the handler can branch on it without opening the
                    // bean.
                    int testState = mspeedtestresult1.testState;
                    listener.handleEvent(key, testState, 0, mspeedtestresult1);
                } catch (JSONException e) {
                    // A parse failure is only logged, and this frame raises no event.
                    e.printStackTrace();
                }
                break;
            case (byte) 0xa9:
                //宽带测速模块ID获取
                String sttrMdlId = null;
                try {
                    // This payload is decoded as GB2312, while the speed-test and GPON payloads
                    // are decoded as UTF-8.
                    sttrMdlId = new String(result_byte, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SpeedModuleData mdmdata = null;
                int moduleId = 0;
                try {
                    JSONObject jsobj = new JSONObject(sttrMdlId);
                    if (!CommandRunner.hasKey(jsobj, "param")) return;
                    JSONObject jsonParm = jsobj.getJSONObject("param");
                    JSONObject strParm = new JSONObject(jsonParm.toString());
                    // Defaults used when a field is absent: id 999999, version Ver1.0 and an empty
                    // mac.
                    String strServerID = "999999";
                    String strServerVersion = "Ver1.0";
                    String strServerMac = "";
                    if (CommandRunner.hasKey(strParm, "regionNo")) {
                        strServerID = strParm.getString("regionNo");
                    }
                    if (CommandRunner.hasKey(strParm, "ver")) {
                        strServerVersion = strParm.getString("ver");
                    }
                    if (CommandRunner.hasKey(strParm, "mac")) {
                        strServerMac = strParm.getString("mac");
                    }
                    mdmdata = new SpeedModuleData(strServerVersion, strServerID, strServerMac);
                    if (strServerID != null && !"".equals(strServerID)) {
                        // regionNo becomes the numeric u1, which is 999999 when the field is
                        // missing; a non-numeric value throws NumberFormatException out of onData,
                        // since only JSONException is caught.
                        moduleId = Integer.parseInt(strServerID);
                    }
                } catch (JSONException e) {
                    // On bad JSON the event is still sent, with moduleId 0 and mdmdata null if it
                    // was not built yet.
                    e.printStackTrace();
                    moduleId = 0;
                }
                listener.handleEvent(key, moduleId, 0, mdmdata);
                break;
            case 0x2E:
                listener.handleEvent(key, byteAt(rsv, 8), 0, null);
                break;
            case (byte) 0xa6:
                listener.handleEvent(key, byteAt(rsv, 8), 0, null);
                break;
            case (byte) 0xa5:
                String oprStr = null;
                try {
                    oprStr = new String(result_byte, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Stays empty when param or reply is missing or the JSON is bad, so the handler
                // always receives a string.
                String gponmdlData = "";
                Log.v("ProtocolVer1_M2p", oprStr);
                try {
                    JSONObject gponjso = new JSONObject(oprStr);
                    if (CommandRunner.hasKey(gponjso, "param")) {
                        JSONObject gponJsonParam = gponjso.getJSONObject("param");
                        if (CommandRunner.hasKey(gponJsonParam, "reply")) {
                            gponmdlData = gponJsonParam.getString("reply");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.handleEvent(key, 0, 0, gponmdlData);
                break;
            default:
                // Keys not listed still reach the handler, with zero arguments and no object.
                listener.handleEvent(key, 0, 0, null);
        }
    }

    /**
     * Reads past the end give 0, and bytes are sign-extended, so 0xFF gives -1.
     */
    private static int byteAt(byte[] buf, int index) {
        return index < buf.length ? buf[index] : 0;
    }

}
