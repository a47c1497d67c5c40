/*
 * Drives a speed-test module over BluetoothChannel: each request method builds a JSON payload,
 * encodes it with a ProtocolCommand and writes it with a timeout, while replies arrive
 * asynchronously. The constructor installs a ProtocolListener as BluetoothChannel.frameHandler,
 * which forwards every notification to the ResponseHandler. It also registers a ResponseCallback
 * on that handler, so decoded events reach handleEvent. That callback releases the channel lock
 * and passes results to the UICallback. Shared state is static: uiCallback, the areaCode learned
 * from property reports, the stopping flag and the last-built instance, which answers time
 * requests.
 */
package app.device;

import android.os.SystemClock;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;
import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;

public class SpeedTestManager4 implements SpeedTestApi {
    private static final String TAG = "SpeedManager116";

    public ResponseHandler protocol = null;

    /**
     * Stays -1 until an 0xA9 property report stores its arg1. isConnected refuses to send while
     * the value is -1.
     */
    public static int areaCode = -1;
    public static SpeedTestOpenApi.UICallback uiCallback;

    /**
     * Holds the last manager constructed. The 0xC1 event calls its setCurrentTime, so a manager
     * must exist before that event arrives.
     */
    public static SpeedTestManager4 instance;

    public SpeedTestManager4(ResponseHandler protocol, SpeedTestOpenApi.UICallback dataCallback) {
        execute();
        this.protocol = protocol;
        protocol.setListener(new ResponseCallback());
        // The field is static, so this assignment replaces the callback seen by every earlier
        // manager too.
        uiCallback = dataCallback;
        instance = this;
    }

    @Override
    public void execute() {
        BluetoothChannel.frameHandler = new ProtocolListener();
    }

    /**
     * Returns false without sending when no area code has arrived (reporting 226) or when it
     * equals 310000. Otherwise it writes a StopSpeedTestOrder frame with a 4-second timeout and
     * returns true even if the write failed. Only a timeout is reported to the UI, as 225.
     */
    @Override
    public boolean isConnected() {
        if (areaCode == -1) {
            uiCallback.ReportTest(226, "协议未获有效匹配");
            return false;
        }

        if (areaCode == 310000) {
            return false;
        }

        byte[] orderFrame = ProtocolCommand.StopSpeedTestOrder.encode(new byte[0]);
        try {
            BluetoothChannel.write(orderFrame, 4000L);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(225, "通讯超时");
        }

        return true;
    }

    /**
     * If speedTestOrder is not valid JSON, it is wrapped instead: the text abc becomes
     * {"zjparam":"abc"}. The frame is written with a 90-second timeout. An IOException returns
     * false, while a timeout is reported as 225 but still returns true.
     */
    @Override
    public boolean startTest(SpeedTestOpenApi.NetSpeedTestConfigBean build) {
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(build.speedTestOrder);
        } catch (JSONException e) {
            try {
                e.printStackTrace();
                data.put("zjparam", build.speedTestOrder);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
        byte[] orderFrame = ProtocolCommand.StartSpeedTest.encode(CommandRunner.toBytes(data.toString()));
        try {
            BluetoothChannel.write(orderFrame, 90000L);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(225, "通讯超时");
        }
        return true;
    }

    /**
     * When true, the next 0xA8 event is treated as a power-off report instead of a test result,
     * and the flag is cleared.
     */
    public static boolean stopping = false;

    /**
     * The networkMode depends on the runtime type of build, checked in this order:
     * NetconfigDefault gives 0xC2, WifiCredentials gives 0xC3 with its ssid and password under the
     * pppoe keys, and WifiConfig gives 0xC1 with four fields under the static keys. Any other type
     * still sends {} but returns false. An IOException clears flag, while a timeout is reported as
     * 225 and leaves flag unchanged.
     */
    @Override
    public boolean applyConfig(SpeedTestOpenApi.Netconfigurate build) {
        boolean flag = false;
        JSONObject jsonObject1 = new JSONObject();
        try {
            if (build instanceof NetconfigDefault) {
                jsonObject1.put("networkMode", "0xC2");
                flag = true;
            } else if (build instanceof WifiCredentials) {
                jsonObject1.put("networkMode", "0xC3");
                jsonObject1.put("pppoeName", ((WifiCredentials) build).ssid);
                jsonObject1.put("pppoePassword", ((WifiCredentials) build).password);
                flag = true;
            } else if (build instanceof WifiConfig) {
                jsonObject1.put("networkMode", "0xC1");
                jsonObject1.put("staticIp", ((WifiConfig) build).ssid);
                jsonObject1.put("staticMask", ((WifiConfig) build).securityPolicy);
                jsonObject1.put("staticGateway", ((WifiConfig) build).password);
                jsonObject1.put("staticDns", ((WifiConfig) build).channel);
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String orderPacket = jsonObject1.toString();

        byte[] orderFrame = ProtocolCommand.SetNetworkParamOrder.encode(CommandRunner.toBytes(orderPacket));
        try {
            BluetoothChannel.write(orderFrame, 60000L);
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(225, "通讯超时");
        }
        return flag;
    }

    public static boolean setStopping(boolean b) {
        return stopping = b;
    }

    /**
     * Splits the url into 512-character chunks, one TransparentTransfer frame each, all carrying
     * the same packTotal. A 1100-character url gives fullPacks 2, remain 76 and packTotal 3:
     * characters 0-511 and 512-1023 go out in the loop 400 ms apart, and 1024-1099 go in the final
     * send. A url of exactly 1024 characters sends two packs and returns inside the branch. A url
     * of 512 or fewer characters goes in one frame with packTotal 1. Every path returns false.
     */
    @Override
    public boolean parseResult(JSONObject jsonObject) {
        SendSession session = new SendSession();
        ChunkPayload payload = JsonUtil.stringToObj(jsonObject.toString(), ChunkPayload.class);
        int mPackTotalLength = 512;
        if (payload.url.length() > mPackTotalLength) {
            LogUtils2.logInfo(TAG, String.format(Locale.ENGLISH, "准备发送数据[%d]-->%s", payload.url.length(), payload.url));
            int fullPacks = payload.url.length() / mPackTotalLength;
            int remain = payload.url.length() % mPackTotalLength;
            int packTotal = fullPacks;
            if (remain > 0) {
                packTotal += 1;
            }

            payload.packTotal = packTotal;
            String wholeUrl = payload.url;
            for (int i = 0; i < fullPacks; i++) {
                payload.url = wholeUrl.substring(mPackTotalLength * i, mPackTotalLength * (i + 1));
                sendPacket(payload);
                SystemClock.sleep(400);
                LogUtils2.logDebug(TAG, String.format(Locale.ENGLISH, "发送第[%d]组数据大小[%d]内容%s", i + 1, payload.url.length(), payload.url));
            }

            if (remain <= 0) {
                return false;
            }
            LogUtils2.logDebug(TAG, String.format(Locale.ENGLISH, "发送最后一组[%d]组数据大小[%d]内容%s", payload.packTotal, payload.url.length(), payload.url));
            payload.url = wholeUrl.substring(mPackTotalLength * fullPacks);
        } else {
            payload.packTotal = 1;
        }

        sendPacket(payload);
        return false;
    }

    //发送session
    public final boolean sendPacket(SendSession session) {
        byte[] orderFrame = ProtocolCommand.TransparentTransfer.encode(CommandRunner.toBytes(JsonUtil.objToString(session)));
        try {
            BluetoothChannel.write(orderFrame, 90000L);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(225, "通讯超时");
        }
        return false;
    }

    /**
     * Bridges BluetoothChannel notifications to the protocol's onData, keeping the argument order
     * what, arg1, arg2, obj.
     */
    public class ProtocolListener implements NotifyListener {

        @Override
        public void onNotify(int what, int arg1, int arg2, Object obj) {
            protocol.onData(what, arg1, arg2, obj);
        }
    }

    /**
     * Being static, this class reaches manager state only through the static fields. Most events
     * release the BluetoothChannel lock before reporting. 0xA9 and 0xE1 never release it, 0x2E
     * releases only when a callback exists, and 0x0C releases only for a nonzero arg1 or a missing
     * callback.
     */
    public static class ResponseCallback extends EventHandler {

        @Override
        public void handleEvent(int eventCode, int arg1, int arg2, Object eventData) {
            // The byte cast lets labels such as (byte) 0xA5 match whether eventCode arrived as
            // 0xA5 or sign-extended as -91.
            byte what = (byte) eventCode;
            switch (what) {
                case (byte) 0xA5:
                    BluetoothChannel.releaseLocked();
                    uiCallback.ReportTest(116, (String) eventData);
                    break;
                case (byte) 0xA6:
                    BluetoothChannel.releaseLocked();
                    if (uiCallback != null) {
                        // An arg1 of 1 means success and is reported as 114. The values 0x11, 0x12
                        // and 0x13 pick specific failure messages, any other value picks a generic
                        // one, and all failures are reported as 115.
                        if (arg1 == 1) {
                            uiCallback.ReportTest(114, null);
                        } else {
                            String msg = "网络配置失败";
                            if (arg1 == 0x11) {
                                msg = "用户名密码错误";
                            } else if (arg1 == 0x12) {
                                msg = "网络不通";
                            } else if (arg1 == 0x13) {
                                msg = "参数配置有误";
                            }
                            uiCallback.ReportTest(115, msg);
                        }
                    }
                    break;
                case (byte) 0xA8:
                    BluetoothChannel.releaseLocked();
                    if (uiCallback != null) {
                        if (stopping) {
                            setStopping(false);
                            uiCallback.powerOffReport();
                        } else {
                            SpeedTestResultBean resultBean = (SpeedTestResultBean) eventData;
                            SpeedTestOpenApi.SpeedTestResult result = resultBean.toOpenApiResult(resultBean);
                            uiCallback.speedTestResultReport(168, result);
                        }
                    }
                    break;
                case (byte) 0xA9:
                    if (uiCallback != null) {
                        // Stores arg1 as the area code that isConnected checks before sending.
                        areaCode = arg1;
                        uiCallback.speedModulePropertyReport((SpeedModuleData) eventData);
                    }
                    break;
                case (byte) 0xC1:
                    BluetoothChannel.releaseLocked();
                    // Answers by sending the current time through the last constructed manager,
                    // without waiting for a reply.
                    SpeedTestManager4 speedTestManagerUart = instance;
                    speedTestManagerUart.setCurrentTime();
                    break;
                case (byte) 0xE1:
                    uiCallback.ReportTest(225, "模块超时未响应");
                    break;
                case (byte) 0x0C:
                    if (uiCallback == null) {
                        Log.e(TAG, "mUiDataCallback == null");
                        BluetoothChannel.releaseLocked();
                    } else {
                        SpeedTestResultBean resultBean = (SpeedTestResultBean) eventData;
                        SpeedTestOpenApi.SpeedTestResult result = resultBean.toOpenApiResult(resultBean);
                        // With arg1 0 the result is reported but the channel lock stays held; any
                        // other arg1 also releases it.
                        uiCallback.speedTestResultReport(arg1, result);
                        if (arg1 != 0) {
                            BluetoothChannel.releaseLocked();
                        }
                    }
                    break;
                case (byte) 0x2E:
                    if (uiCallback != null) {
                        BluetoothChannel.releaseLocked();
                        uiCallback.ReportTest(17, "" + arg1);
                    }
                    break;
                case (byte) 0x3E:
                    BluetoothChannel.releaseLocked();
                    if (uiCallback != null) {
                        // arg1 is truncated to one byte and hex-formatted with
                        // CommandRunner.toHex, then joined to arg2 with a hyphen.
                        uiCallback.ReportTest(227, CommandRunner.toHex(new byte[]{(byte) arg1}) + "-" + arg2);
                    }
                    break;
                case (byte) 0xE5:
                    BluetoothChannel.releaseLocked();
                    uiCallback.ReportTest(229, (String) eventData);
                    break;
                case (byte) 0xE6:
                    BluetoothChannel.releaseLocked();
                    uiCallback.ReportTest(230, (String) eventData);
                    break;
            }
        }
    }

    /**
     * Sends {"time":..., "senter":"speed"} through writeOnly, which takes no timeout. The time has
     * 14 digits, year through second, from the default time zone.
     */
    private void setCurrentTime() {
        String mainTitle = "speed";
        JSONObject data = new JSONObject();
        String time = "";
        Date date = new Date();                    //获取当前时间
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMddHHmmss");
        time = sdf.format(date);
        try {
            data.put("time", time);
            data.put("senter", mainTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] orderFrame = ProtocolCommand.GetCurrentTimeOrder.encode(CommandRunner.toBytes(data.toString()));
        try {
            BluetoothChannel.writeOnly(orderFrame);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SerializedName annotations fix the JSON keys url and packTotal that sendPacket
     * serialises.
     */
    public class ChunkPayload extends SendSession {
        @SerializedName("url")
        public String url;

        @SerializedName("packTotal")
        public int packTotal;
    }

    public class SendSession {

    }


}
