/*
 * Drives a speed-test module over a TCP link. connect powers the ONU on and sets a static address
 * on a background thread. Each request method wraps its data under a "param" key, sends it as a
 * typed packet through tcpClient, stamps the send time and arms a timeout, and disconnect stops
 * the module and tears the link down. Notifications come back through EventRelay to eventListener,
 * a MessageRouter built around ReportHandler, whose handleEvent turns packet codes into uiCallback
 * reports and for most codes cancels the timeout. Connection state, region code, timer and
 * callbacks are static and shared between callers, the connect thread and the handler.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.common.log.DeviceUtils;
import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestManager extends SpeedTestManager2 {
    /**
     * Set by sendJsonWithCallback and called when a -91 reply is handled, together with the
     * discernTypeInt and discernTypeString stored alongside it.
     */
    public static SpeedTestOpenApi.TransCallback transCallback;
    /**
     * Every send in this class stores the same System.currentTimeMillis value here and in
     * lastTimestamp.
     */
    public static long lastSendTimestamp;
    /**
     * -1 and the empty string mark a request that carried no discernTypeInt or discernTypeString.
     * The stored values are echoed back to transCallback.
     */
    public static int discernTypeInt = -1;
    public static String discernTypeString = "";
    public DeviceControl engine;
    public ResponseHandler  eventListener = null;
    /**
     * Stays -1 until ReportHandler receives a -87 report while uiCallback is set. disconnect sends
     * the stop packet and waits for acknowledgement only when it is not -1.
     */
    public static int regionCode = -1;
    /**
     * 0 while the connect thread is still setting up and again after disconnect, 1 once setup has
     * finished. disconnect blocks while it is 0.
     */
    public static int connectionState;
    /**
     * Cleared at the start of each disconnect, which then polls it for at most 8 seconds before
     * powering the ONU off.
     */
    public boolean stopAcknowledged = false;
    public static long lastTimestamp;
    public EventRelay callbackRelay = new EventRelay();
    /**
     * Initialized after callbackRelay because field initializers run in declaration order.
     * Swapping the two fields would hand the server a null relay. The server is created with 15566
     * alongside the relay.
     */
    public TcpSocketServer tcpClient = new TcpSocketServer(this.callbackRelay, 15566);
    public ReportHandler handler;

    /**
     * EventRelay forwards notifications only while this holds a manager, and checkProcess sets it
     * back to null.
     */
    public static SpeedTestManager instance3;
    public static SpeedTestOpenApi.UICallback uiCallback;
    /**
     * A single shared timer serves whichever request is waiting. scheduleTimeout replaces it, and
     * cancelTimeout stops and clears it.
     */
    public static Timer timeoutTimer;
    /**
     * Reset to false whenever a timeout is armed.
     */
    public static boolean timeoutExpired;
    public static long lastTime;

    /**
     * The ReportHandler must exist before the MessageRouter is built around it, so the two
     * assignments keep this order.
     */
    public SpeedTestManager() throws IOException {
        AppConfig.log("BananaM2plusSpeedTestManager", "TCP服务起");
        this.handler = new ReportHandler();
        this.eventListener = new MessageRouter(handler);
    }

    /**
     * Stops and purges the shared timer, then clears the field. The null check works on a local
     * copy, but purge goes through the static field again, so if another thread clears it in
     * between, the NullPointerException is swallowed.
     */
    public static void cancelTimeout() {
        try {
            Timer timer = timeoutTimer;
            if (timer != null) {
                boolean debug = AppConfig.debugEnabled;
                timer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Arms a new timer that runs TimeoutTask, given the limit in milliseconds, at once and then
     * every 1000 ms. It does not cancel an existing timer, so the request methods call
     * cancelTimeout before arming.
     */
    public static void scheduleTimeout(int timeout) {
        timeoutTimer = new Timer();
        timeoutExpired = false;
        timeoutTimer.schedule(new TimeoutTask(timeout), 0L, 1000L);
    }

    public static class EventRelay implements NotifyListener {

        public EventRelay() {
        }

        @Override
        public void onNotify(final int eventCode, final int arg2, final int arg3, final Object obj) {
            SpeedTestManager manager = instance3;
            boolean debug;
            if(manager != null) {
                debug = AppConfig.debugEnabled;
                ResponseHandler listener = manager.eventListener;
            }
            else {
                debug = AppConfig.debugEnabled;
            }

            if(manager != null) {
                ResponseHandler listener = manager.eventListener;
                if(listener != null) {
                    listener.onData(eventCode, arg2, arg3, obj);
                    return;
                }
            }
        }
    }


    @Override
    public boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean leafConfigBean) {
        cancelTimeout();
        JSONObject paramObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        try {
            try {
                paramObject = new JSONObject(leafConfigBean.speedTestOrder);
            } catch (JSONException parseError) {
                parseError.printStackTrace();
                paramObject.put("zjparam", leafConfigBean.speedTestOrder);
            }

            jSONObject2.put("param", paramObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] dataPacket = CommandRunner.buildPacket((byte) 12, jSONObject2.toString());
        boolean result = this.tcpClient.send(dataPacket);
        lastTimestamp = (lastSendTimestamp = System.currentTimeMillis());
        scheduleTimeout(90000);
        return result;
    }

    @Override
    public boolean isRunning() {
        cancelTimeout();
        byte[] dataPacket = CommandRunner.buildPacket((byte) -88, "");
        boolean result = this.tcpClient.send(dataPacket);
        scheduleTimeout( 90000);

        return result;
    }


    @Override
    public boolean configureNetwork(SpeedTestOpenApi.Netconfigurate config) throws Exception {
        cancelTimeout();
        JSONObject cfgObj = new JSONObject();
        if (config instanceof NetconfigDefault) {
            cfgObj.put("networkMode", "0xC2");
        } else if (config instanceof WifiCredentials) {
            cfgObj.put("networkMode", "0xC3");
            WifiCredentials credentials = (WifiCredentials) config;
            cfgObj.put("pppoeName", credentials.ssid);
            cfgObj.put("pppoePassword", credentials.password);
        } else if (config instanceof WifiConfig) {
            cfgObj.put("networkMode", "0xC1");
            WifiConfig ipv4Config = (WifiConfig) config;
            cfgObj.put("staticIp", ipv4Config.ssid);
            cfgObj.put("staticMask", ipv4Config.securityPolicy);
            cfgObj.put("staticGateway", ipv4Config.password);
            cfgObj.put("staticDns", ipv4Config.channel);
        }

        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("param", cfgObj);
        byte[] dataPacket = CommandRunner.buildPacket((byte) -90, jSONObject2.toString());
        boolean result = this.tcpClient.send(dataPacket);
        lastTimestamp = (lastSendTimestamp = System.currentTimeMillis());
        scheduleTimeout( 60000);

        return result;
    }

    @Override
    public boolean checkProcess(SuperModuleConst.ProcessEnum process) {
        boolean debug = AppConfig.debugEnabled;
        instance3 = null;
        instance = null;
        return true;
    }

    @Override
    public boolean sendJson(JSONObject jsonParams) {
        cancelTimeout();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("param", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] dataPacket = CommandRunner.buildPacket((byte) -91, jsonObject2.toString());
        this.tcpClient.send(dataPacket);
        lastTimestamp = (lastSendTimestamp = System.currentTimeMillis());
        scheduleTimeout( 90000);

        return false;
    }

    @Override
    public boolean sendJsonWithCallback(JSONObject jsonParams, SpeedTestOpenApi.TransCallback callback) {
        transCallback = callback;
        cancelTimeout();
        try {
            discernTypeInt = jsonParams.getInt("discernTypeInt");
            Log.d("BananaM2plusSpeedTestManager", "transparentTransfer: discernTypeInt=" + discernTypeInt);
        } catch (JSONException e) {
            discernTypeInt = -1;
            Log.w("BananaM2plusSpeedTestManager", "transparentTransfer: No value for discernTypeInt");
        }

        try {
            discernTypeString = jsonParams.getString("discernTypeString");
            Log.d("BananaM2plusSpeedTestManager", "transparentTransfer: discernTypeString=" + discernTypeString);
        } catch (JSONException e) {
            discernTypeString = "";
            Log.w("BananaM2plusSpeedTestManager", "transparentTransfer: No value for discernTypeString");
        }

        JSONObject jSONObject2 = new JSONObject();
        try {
            jSONObject2.put("param", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] dataPacket = CommandRunner.buildPacket((byte) -91, jSONObject2.toString());
        this.tcpClient.send(dataPacket);
        lastTimestamp = (lastSendTimestamp = System.currentTimeMillis());
        scheduleTimeout( 90000);

        return false;
    }

    @Override
    public void start6() {
        cancelTimeout();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        String meid = DeviceUtils.getImei();
        try {
            jsonObject1.put("meid", meid);
            jsonObject2.put("param", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] dataPacket = CommandRunner.buildPacket((byte) 46, jsonObject2.toString());
        this.tcpClient.send(dataPacket);
        lastTimestamp = (lastSendTimestamp = System.currentTimeMillis());
        scheduleTimeout( 90000);
    }

    @Override
    public boolean disconnect(int mode) throws IOException {
        boolean result;
        this.stopAcknowledged = false;
        cancelTimeout();
        // wait until the connect thread has finished its setup
        if(connectionState == 0) {
            // Polls every 500 ms with no upper limit.
            while(connectionState == 0) {
                try {
                    Thread.sleep(500);
                    boolean debug = AppConfig.debugEnabled;
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if(connectionState == 1) {
            synchronized(this) {
                // The stop packet 30 is sent only after a region code was received.
                // CountdownThread2 is started with this manager and 8, and the 2 s sleep holds the
                // lock before the socket is stopped.
                if(regionCode != -1) {
                    byte[] dataPacket = CommandRunner.buildPacket(((byte)30), "");
                    cancelTimeout();
                    this.tcpClient.send(dataPacket);
                    SpeedTestManager.lastTimestamp = (SpeedTestManager.lastSendTimestamp = System.currentTimeMillis());
                    new CountdownThread2(this, 8).start();
                    try {
                        Thread.sleep(2000);
                    }
                    catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.tcpClient.stop();
            cancelTimeout();
            // mode 1 keeps the network up; any other mode stops it through NetworkManager.
            if(mode != 1) {
                NetworkManager.stopNetwork();
            }

            if(this.engine != null) {
                if(regionCode != -1) {
                    int waited = 0;
                    // Waits in 1 s steps, for at most 8 tries, for stopAcknowledged, then powers
                    // the ONU off whether or not it came.
                    while(!this.stopAcknowledged && waited < 8) {
                        ++waited;
                        try {
                            Thread.sleep(1000);
                        }
                        catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                boolean debug = AppConfig.debugEnabled;
                this.engine.getClass();
                DevicePlatform driver = DeviceControl.driver;
                if(driver != null) {
                    driver.onuPowerOff();
                }

                // Dropping the client, relay and listeners means this instance cannot send or
                // receive again, so a new manager is needed after a full disconnect.
                this.tcpClient = null;
                this.callbackRelay = null;
                this.eventListener = null;
                MessageRouter.handler = null;
            }

            // uiCallback must have been set by connect or setUiCallback, or powerOffReport throws.
            connectionState = 0;
            SpeedTestManager.uiCallback.powerOffReport();
            result = true;
        }
        else {
            result = false;
        }

        GatherReporter.getInstance().reportSt327SpeedTestStop();
        return result;
    }

    @Override
    public boolean connect(final SpeedTestOpenApi.UICallback callback) {
        SpeedTestManager.uiCallback = callback;
        new Thread() {
            @Override
            public void run() {
                SpeedTestManager.this.engine = DeviceControl.getInstance();
                SpeedTestManager.connectionState = 0;
                boolean debugEnabled = AppConfig.debugEnabled;
                GatherReporter.getInstance().reportSt327SpeedTestInit();
                SpeedTestManager.this.engine.getClass();
                // The driver is read once, and both power-on and gpioCpu2Off are skipped when it
                // is null.
                DevicePlatform driver = DeviceControl.driver;
                if(driver != null) {
                    driver.onuPowerOn();
                }

                SpeedTestManager.this.engine.getClass();
                if(driver != null) {
                    driver.gpioCpu2Off();
                }
                try {
                    Thread.sleep(2000);
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    if(Build.VERSION.SDK_INT >= 21) {
                        NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", "192.168.2.1", "114.114.114.114", "8.8.8.8");
                    }
                    else if(Build.VERSION.SDK_INT < 21) {
                        NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", null, null, null);
                    }
                }
                catch(ProtocolException e) {
                    e.printStackTrace();
                }

                // retry once if the network card has no address yet
                if(TextUtils.isEmpty(StNetMnger.getNCardProp().getIP()) && !Thread.interrupted()) {
                    try {
                        if(Build.VERSION.SDK_INT >= 21) {
                            NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", "192.168.2.1", "114.114.114.114", "8.8.8.8");
                        }
                        else if(Build.VERSION.SDK_INT < 21) {
                            NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", null, null, null);
                        }
                    }
                    catch(ProtocolException e) {
                        e.printStackTrace();
                    }
                }

                // Set only after the address attempts, whether or not they succeeded, which
                // releases a disconnect waiting on it.
                SpeedTestManager.connectionState = 1;
                SpeedTestManager.this.tcpClient.getClass();
                SpeedTestManager.lastTimestamp = (SpeedTestManager.lastSendTimestamp = System.currentTimeMillis());
                scheduleTimeout(90000);
            }
        }.start();
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void setUiCallback(SpeedTestOpenApi.UICallback cb) {
        SpeedTestManager.uiCallback = cb;
    }

    public class ReportHandler extends EventHandler {
        /**
         * Switches on the low byte of command, so a command value of 168 lands in case -88. Each
         * case either reports to uiCallback or answers the module with a new packet. Cases that
         * break instead of returning fall through to the cancelTimeout at the end.
         */
        @Override
        public void handleEvent(int command, int arg2, int arg3, Object obj) {
            String str;
            switch ((byte) command) {
                case 0:
                    SpeedTestManager.uiCallback.ReportTest(0, "发现最新版本，请连接3G或wifi进行升级，不升级应用将无法使用！");
                    boolean z = AppConfig.debugEnabled;
                    SpeedTestManager.cancelTimeout();
                    return;
                case 5:
                    SpeedTestManager.cancelTimeout();
                    SpeedTestManager.uiCallback.ReportTest(5, "json格式异常");
                    return;
                case 12:
                    SpeedTestResultBean result = (SpeedTestResultBean) obj;
                    SpeedTestOpenApi.SpeedTestResult testResult = result.toOpenApiResult(result);
                    SpeedTestManager.uiCallback.speedTestResultReport(arg2, testResult);
                    str = "准备发到界面的数据--》" + JsonUtil.objToString(obj);
                    z = AppConfig.debugEnabled;
                    // An arg2 of 0 returns with the timeout still armed; any other value breaks
                    // out to the cancelTimeout after the switch.
                    if (arg2 == 0) {
                        return;
                    }
                    break;
                case 14: {
                    // Answers with the device IMEI as meid in a packet of the same type, without
                    // touching the timeout.
                    SpeedTestManager manager = SpeedTestManager.this;
                    JSONObject meidObject = new JSONObject();
                    JSONObject paramObject = new JSONObject();
                    String meid = DeviceUtils.getImei();
                    try {
                        meidObject.put("meid", meid);
                        paramObject.put("param", meidObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    byte[] dataPacket = CommandRunner.buildPacket((byte) 14, paramObject.toString());
                    manager.tcpClient.send(dataPacket);
                    SpeedTestManager.lastTimestamp = (SpeedTestManager.lastSendTimestamp = System.currentTimeMillis());
                    return;
                }
                case 46:
                    SpeedTestManager.cancelTimeout();
                    // Result codes 0 to 5 each have their own status text, and anything else gets
                    // a generic one. All are reported under code 17.
                    switch (arg2) {
                        case 0:
                            str = "无须升级";
                            break;
                        case 1:
                            str = "升级成功";
                            break;
                        case 2:
                            str = "连不上服务器";
                            break;
                        case 3:
                            str = "服务器无响应";
                            break;
                        case 4:
                            str = "下载文件异常";
                            break;
                        case 5:
                            str = "服务端响应异常";
                            break;
                        default:
                            str = "未知异常";
                            break;
                    }
                    SpeedTestManager.uiCallback.ReportTest(17, str);
                    return;
                case 62:
                    SpeedTestManager.cancelTimeout();
                    // Reports code 227 with arg2 as a one-byte hex string, joined to arg3 by a
                    // hyphen.
                    str = CommandRunner.toHex(new byte[]{(byte) arg2});
                    SpeedTestManager.uiCallback.ReportTest(227, str + "-" + arg3);
                    Log.e("BananaM2plusSpeedTestManager", "收到json错误");
                    return;
                case -91:
                    SpeedTestManager.cancelTimeout();
                    // obj is cast to String for both the optional transCallback and the UI report,
                    // which both use code 116.
                    SpeedTestOpenApi.TransCallback callback = SpeedTestManager.transCallback;
                    if (callback != null) {
                        callback.transReport(116, SpeedTestManager.discernTypeInt, SpeedTestManager.discernTypeString, (String) obj);
                    }
                    SpeedTestManager.uiCallback.ReportTest(116, (String) obj);
                    return;
                case -90:
                    SpeedTestManager.cancelTimeout();
                    // arg2 1 reports success as 114 with no text. 19, 17 and 18 report 115 with a
                    // parameter, credential or reachability message, and any other value reports
                    // 115 with a general failure text.
                    if (arg2 == 1) {
                        SpeedTestManager.uiCallback.ReportTest(114, null);
                        return;
                    } else if (arg2 == 19) {
                        SpeedTestManager.uiCallback.ReportTest(115, "参数配置有误");
                        return;
                    } else if (arg2 == 17) {
                        SpeedTestManager.uiCallback.ReportTest(115, "用户名密码错误");
                        return;
                    } else if (arg2 == 18) {
                        SpeedTestManager.uiCallback.ReportTest(115, "网络不通");
                        return;
                    } else {
                        SpeedTestManager.uiCallback.ReportTest(115, "网络配置失败");
                        return;
                    }
                case -88:
                    // Without a uiCallback the result is dropped and the timeout stays armed.
                    if (SpeedTestManager.uiCallback != null) {
                        SpeedTestResultBean result2 = (SpeedTestResultBean) obj;
                        SpeedTestOpenApi.SpeedTestResult testResult2 = result2.toOpenApiResult(result2);
                        SpeedTestManager.uiCallback.speedTestResultReport(168, testResult2);
                        SpeedTestManager.cancelTimeout();
                        return;
                    }
                    return;
                case -87:
                    SpeedTestManager.cancelTimeout();
                    if (SpeedTestManager.uiCallback != null) {
                        // regionCode is stored only when a uiCallback exists, so without one,
                        // disconnect skips the stop packet.
                        SpeedTestManager.regionCode = arg2;
                        SpeedTestManager.uiCallback.speedModulePropertyReport((SpeedModuleData) obj);
                        String region = "收到区域号：" + SpeedTestManager.regionCode;
                        boolean z2 = AppConfig.debugEnabled;
                        return;
                    }
                    return;
                case -63: {
                    SpeedTestManager manager = SpeedTestManager.this;
                    JSONObject timeObject = new JSONObject();
                    Date date = new Date();
                    // Answers with the current local time in yyyyMMddHHmmss form, a 14-digit
                    // string, and leaves the timeout running.
                    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
                    JSONObject paramObject = new JSONObject();
                    try {
                        timeObject.put("time", time);
                        paramObject.put("param", timeObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    byte[] dataPacket = CommandRunner.buildPacket((byte) -63, paramObject.toString());
                    manager.tcpClient.send(dataPacket);
                    SpeedTestManager.lastTimestamp = (SpeedTestManager.lastSendTimestamp = System.currentTimeMillis());
                    return;
                }
                // Unknown codes are ignored and leave the timeout as it is.
                default:
                    return;
            }
            SpeedTestManager.cancelTimeout();
        }
    }
}
