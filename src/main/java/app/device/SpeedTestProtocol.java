/*
 * Decodes framed device messages for speed testing and forwards the results as handleEvent calls
 * on listener. onData takes a payload from between an 8-byte prefix and a 4-byte tail, then
 * switches on the low byte of type. JSON payloads (0x0c, 0xa9, 0xa5) become result beans, region
 * data or a reply string, while the other known types read single bytes from offset 8. Unknown
 * types are passed on with zeros and null.
 */
package app.device;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;

import java.io.UnsupportedEncodingException;

import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestProtocol extends MessageRouter {


    public boolean hasKey(JSONObject jsonObject, String key) {
        boolean ret = false;
        if (jsonObject.has(key)) {
            ret = true;
        }

        return ret;
    }

    public SpeedTestProtocol(EventHandler listener) {
        super(listener);
    }
    @Override
    public void onData(int type, int dataLength, int errCode, Object bytes) {

        byte[] finalBts = new byte[dataLength];
        finalBts = (byte[]) bytes;
        byte[] payloadBts = null;
        // The payload starts at byte 8 and drops the last 4 bytes: for dataLength 20 it is bytes 8
        // to 15, eight long. At 12 or less no payload array is made and payloadBts stays null.
        if (dataLength > (8 + 4)) {
            payloadBts = new byte[dataLength - 8 - 4];
            System.arraycopy(finalBts, 8, payloadBts, 0, payloadBts.length);
        }

        // The byte cast lets the case labels 0xa5 to 0xa9 match: type 0xa6 (166) becomes -90, the
        // same value as (byte) 0xa6.
        byte msgType = (byte) type;
        switch (msgType) {

            case 0x0c: {//测速相关的响应消息
                String profile = null;
                try {
                    profile = new String(payloadBts, "UTF-8");//获取json
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                try {
                    JSONObject rootJsonObj = new JSONObject(profile);
                    if (hasKey(rootJsonObj, "param")) {
                        JSONObject innerJsonObj = rootJsonObj.getJSONObject("param");
                        JSONObject jsonParams = new JSONObject(innerJsonObj.toString());
                        LogUtils2.logError("ProtocolM2pFFZhejiang","rev  data--》"+profile);

                        // A message without param, or without teststate inside param, produces no
                        // event at all.
                        if (hasKey(jsonParams, "teststate")) {//有测试状态
                            int teststate = jsonParams.getInt("teststate");
                            // When zjresult is present, only teststate and zjresult are rebuilt
                            // into a new object for the bean; otherwise the whole param object
                            // becomes the bean. In both cases the bean returned by
                            // splitSpeedByDirection is sent, with teststate as the second
                            // argument.
                            if (hasKey(jsonParams, "zjresult")) {//测试结果--外层是zjresult
                                String result = jsonParams.getString("zjresult");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("teststate", teststate);
                                jsonObject.put("zjresult",result);

                                SpeedTestResultBean bean = JsonUtil.stringToObj(jsonObject.toString(),SpeedTestResultBean.class);
                                bean = bean.splitSpeedByDirection(bean);

                                listener.handleEvent(type, teststate, 0, bean);
                            }else{//结果在innerJsonObj--param内
                                SpeedTestResultBean bean = JsonUtil.stringToObj(innerJsonObj.toString(),SpeedTestResultBean.class);
                                bean = bean.splitSpeedByDirection(bean);
                                LogUtils2.logError("ProtocolM2pFFZhejiang","rev err json data--》"+profile);
                                listener.handleEvent(type, teststate, 0, bean);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Any JSON parse error is reported with state 5 and the raw text prefixed by
                    // "json err:".
                    listener.handleEvent(type, 5, 0, "json err:" + profile);
                    e.printStackTrace();
                }
            }
            break;
            case 0x2e: {
                // The single status byte at offset 8, the first payload byte, goes out as the
                // second argument.
                listener.handleEvent(type, finalBts[8], 0, null);
            }
            break;
            case 0x3e: {
                // Two bytes at offsets 8 and 9 go out as the second and third arguments; both are
                // signed, so 0xff arrives as -1.
                int cfgId = finalBts[8];
                int enableStatus = finalBts[9];
                listener.handleEvent(type, cfgId, enableStatus, null);
            }
            break;
            case (byte) 0xa6: {
                byte ret = finalBts[8];
                listener.handleEvent(type, ret, 0, null);
            }
            break;
            case (byte) 0xa8: {
                // A fixed bean built from {"speedTestResult":"stop"} is sent together with the
                // status byte at offset 8; the payload is not read.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("speedTestResult","stop");
                SpeedTestResultBean bean = JsonUtil.stringToObj(jsonObject.toString(),SpeedTestResultBean.class);
                listener.handleEvent(type, finalBts[8], 0, bean);
            }
            break;
            case (byte) 0xa9: {
                String profile = null;
                try {
                    // This payload is decoded as GB2312, unlike the UTF-8 used for 0x0c and 0xa5.
                    profile = new String(payloadBts, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SpeedModuleData regionInfo = null;
                int regionCode;
                try {
                    JSONObject rootJsonObj = new JSONObject(profile);
                    if (!hasKey(rootJsonObj, "param")) {
                        // A missing param ends onData with no event for this message.
                        return;
                    }
                    JSONObject innerJsonObj = rootJsonObj.getJSONObject("param");
                    JSONObject jsonParams = new JSONObject(innerJsonObj.toString());
                    String regionNo;
                    if (hasKey(jsonParams, "regionNo")) {
                        regionNo = jsonParams.getString("regionNo");
                    } else {
                        // A missing regionNo defaults to "999999", which parses to regionCode
                        // 999999; a missing ver defaults to "Ver1.0" and a missing mac to "".
                        regionNo = "999999";
                    }
                    String ver = hasKey(jsonParams, "ver") ? jsonParams.getString("ver") : "Ver1.0";
                    String mac = hasKey(jsonParams, "mac") ? jsonParams.getString("mac") : "";
                    regionInfo = new SpeedModuleData(ver, regionNo, mac);
                    if (regionNo != null && !"".equals(regionNo)) {
                        regionCode = Integer.parseInt(regionNo);
                    } else {
                        regionCode = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error regionInfo is still null, because every call that can throw
                    // JSONException comes before it is built.
                    regionCode = 0;
                }
                listener.handleEvent(type, regionCode, 0, regionInfo);
            }
            break;
            case (byte)0xa5: {
                String strResult = null;
                try {
                    strResult = new String(payloadBts, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String response = "";
                Log.v("ProtocolM2pFFZhejiang",strResult);
                try {
                    JSONObject rootJsonObj = new JSONObject(strResult);
                    if (hasKey(rootJsonObj, "param")) {
                        JSONObject innerJsonObj = rootJsonObj.getJSONObject("param");
                        if (hasKey(innerJsonObj,"reply")){
                            response = innerJsonObj.getString("reply");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply defaults to "", so a payload without param.reply, or one that fails to
                // parse, still sends an event carrying an empty string.
                listener.handleEvent(type, 0, 0, response);
            }
            break;
            default: {
                listener.handleEvent(type, 0, 0, null);
            }
            break;
        }
    }
}
