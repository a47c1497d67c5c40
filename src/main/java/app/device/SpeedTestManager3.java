/*
 * Drives a speed-test box over a TCP socket. Public methods wrap JSON params into command packets,
 * send them through the shared instance's connection and usually push a timeout timer. Incoming
 * data goes from TcpSocketClient to MessageDispatcher, which forwards it to the MessageRouter
 * built around ProtocolListener. handleEvent turns each command byte into callbacks on netCallback
 * or uiCallback and usually cancels the newest timer. A -87 event starts a 7-second heartbeat and
 * a watchdog that reconnects after 10 seconds of silence. Most state is static and reached through
 * instance4, so instance4 must be set before sending, and checkProcess tears everything down.
 */
package app.device;

import android.os.Handler;
import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.netconfig.ApConnectBean;
import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestManager3 extends SpeedTestManager2 {

    /**
     * Shared instance through which inner classes and most methods reach the connection, threads
     * and protocol router; checkProcess sets it to null.
     */
    public static SpeedTestManager3 instance4;

    /**
     * Receives speed-test reports, and is the fallback target for configuration results and
     * timeouts when netCallback is null.
     */
    public static SpeedTestOpenApi.UICallback uiCallback;

    /**
     * When non-null, takes configuration results and timeouts instead of uiCallback; methods that
     * set it to null route those replies to uiCallback.
     */
    public static SuperModuleNetSetOpenApi.NetResultInfoUiCallback netCallback;

    /**
     * Stamped by sendBytes and connect; every handled event copies it into lastReplyTime.
     */
    public static long lastSendTime;

    public static long lastReplyTime;

    public static long startTime;

    /**
     * Holds arg1 of the latest -88 event, or of a -87 event that arrived while a UI callback was
     * set; -1 until then.
     */
    public static int lastResultCode = -1;

    /**
     * Stamped by every event ProtocolListener handles; the watchdog compares it with the clock to
     * detect silence.
     */
    public static long lastReceiveTime;

    /**
     * Timer that runs the heartbeat task; static so stopTimers can cancel it from any thread.
     */
    public static Timer heartbeatTimer = null;

    public static TimerTask heartbeatTask = null;

    /**
     * Stack of timeout timers with the newest last; cancelTimers pops from the end, so each reply
     * cancels the most recently scheduled timeout.
     */
    public static ArrayList<Timer> timers;

    /**
     * Cancels the heartbeat timer, interrupts the watchdog and heartbeat threads, then
     * disconnects. Setting the thread fields to null lets the next -87 event start them again.
     * connected becomes false only when a heartbeat timer existed, and instance4 must be non-null.
     */
    public void stopTimers() {
        // 关闭心跳和看门狗，并断开连接
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
            connected = false;
        }
        if (instance4.watchdog != null) {
            instance4.watchdog.interrupt();
            watchdog.isAlive();
            instance4.watchdog = null;
        }
        if (instance4.heartbeatThread != null) {
            instance4.heartbeatThread.interrupt();
            heartbeatThread.isAlive();
            instance4.heartbeatThread = null;

        }
        instance4.connection.disconnect();
        System.gc();
    }

    //收到模块返回的命令后，分发处理并开启后续线程
    public class ProtocolListener extends EventHandler {
        /**
         * Every event first stamps the receive time that keeps the watchdog quiet. The code is cut
         * to a byte, so codes above 127 match negative cases: 0xE1 (225) becomes -31, and 0xA6
         * (166), the command configureNetwork sends, becomes -90.
         */
        @Override
        public void handleEvent(int eventCode, int arg1, int arg2, Object obj) {
            Log.e("M2pBoxSpeedTestManager", "arg1 == " + arg1 + "arg2 == " + arg2);
            lastReplyTime = lastSendTime;
            lastReceiveTime = System.currentTimeMillis();

            switch ((byte) eventCode) {
                // The timeout goes to netCallback when set, otherwise to uiCallback; with neither
                // set it is dropped.
                case -31:
                    // 模块超时未响应
                    if (netCallback != null) {
                        netCallback.reportState(225, "模块超时未响应");
                    } else if (uiCallback != null) {
                        uiCallback.ReportTest(225, "模块超时未响应");
                    }
                    break;

                case -87:
                    if (uiCallback != null) {
                        lastResultCode = arg1;
                        uiCallback.speedModulePropertyReport((SpeedModuleData) obj);
                        String regionLog = "收到区域号：" + lastResultCode;
                        boolean debug = AppConfig.debugEnabled;
                    }

                    // The pause blocks the thread delivering the event for 600 ms. The null check
                    // on heartbeatThread starts the threads only once, until stopTimers clears
                    // them.
                    try {
                        // 稍等后再启动心跳和看门狗
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (instance4.heartbeatThread == null) {
                        instance4.heartbeatThread = new HeartbeatThread();
                        instance4.watchdog = new ConnectionWatchdog();
                        instance4.watchdog.start();
                        connected = true;
                        instance4.heartbeatThread.start();
                    }
                    break;

                case -88: {
                    // 0xA8 (-88) is the command isRunning sends. Its reply cancels the newest
                    // timeout and, if a UI callback exists, is converted and reported with code
                    // 168.
                    cancelTimers(1);
                    if (uiCallback == null) {
                        return;
                    }
                    lastResultCode = arg1;
                    SpeedTestResultBean resultBean = (SpeedTestResultBean) obj;
                    SpeedTestOpenApi.SpeedTestResult result = resultBean.toOpenApiResult(resultBean);
                    uiCallback.speedTestResultReport(168, result);
                    String regionLog = "收到区域号：" + lastResultCode;
                    boolean debug = AppConfig.debugEnabled;
                    break;
                }

                case -90:
                    // Result of a network configuration (0xA6). arg1 1 reports 114; 0x11, 0x12 and
                    // 0x13 report 115 with a specific message; any other value reports 115 with a
                    // generic one. The mapping goes to netCallback when set, otherwise to
                    // uiCallback, which must then be non-null.
                    cancelTimers(1);
                    if (netCallback == null) {
                        if (arg1 == 1) {
                            uiCallback.ReportTest(114, null);
                        } else if (arg1 == 0x13) {
                            uiCallback.ReportTest(115, "参数配置有误");
                        } else if (arg1 == 0x11) {
                            uiCallback.ReportTest(115, "用户名密码错误");
                        } else if (arg1 == 0x12) {
                            uiCallback.ReportTest(115, "网络不通");
                        } else {
                            uiCallback.ReportTest(115, "网络配置失败");
                        }
                    } else {
                        if (arg1 == 1) {
                            netCallback.reportState(114, null);
                        } else if (arg1 == 0x13) {
                            netCallback.reportState(115, "参数配置有误");
                        } else if (arg1 == 0x11) {
                            netCallback.reportState(115, "用户名密码错误");
                        } else if (arg1 == 0x12) {
                            netCallback.reportState(115, "网络不通");
                        } else {
                            netCallback.reportState(115, "网络配置失败");
                        }
                    }
                    break;
//	            连接ap交互信息反馈
                case -77: {
                    // arg1 1 reports "ApConnected" with code 179 and anything else
                    // "ApDisConnected". This branch and the next call netCallback without a null
                    // check, so a callback must be registered before these events arrive, as
                    // getRemoteApConnectState and setNetResultCallback do.
                    String stateLog = "收到AP的状态为" + arg1;
                    boolean debug = AppConfig.debugEnabled;
                    String ApConnectState;
                    if (arg1 == 0x01) {
                        ApConnectState = "ApConnected";
                    } else {
                        ApConnectState = "ApDisConnected";
                    }
                    netCallback.reportState(179, ApConnectState);
                    break;
                }
//              查询wifi用到的
                case -79: {
                    // The Wi-Fi text carried in obj is passed on with code 177.
                    netCallback.reportState(177, (String) obj);
                    String wifiLog = "收到的wifi :-------->" + (String) obj;
                    boolean debug = AppConfig.debugEnabled;
                    break;
                }

                // 回复模块当前时间
                case -63: {
                    // Replies with the same command byte carrying {"param":{"time":...}}, the
                    // local time as a 14-digit yyyyMMddHHmmss string.
                    JSONObject timeParam = new JSONObject();
                    Date date = new Date();
                    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
                    JSONObject timeRoot = new JSONObject();
                    try {
                        timeParam.put("time", time);
                        timeRoot.put("param", timeParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendBytes(CommandRunner.buildPacket((byte) -63, timeRoot.toString()));
                    break;
                }

//              如果升级匹配正确，发送升级通知
                case 0:
                    // Reported with code 0 and an upgrade prompt; uiCallback must be non-null
                    // here.
                    uiCallback.ReportTest(0x00, "发现最新版本，请连接3G或wifi进行升级，不升级应用将无法使用！");
                    Log.e("M2pBoxSpeedTestManager", "告诉界面升级");
                    cancelTimers(1);
                    break;
                case 0x0C:
                    // 0x0C is the speed-test command. arg1 is passed on as the report code, and an
                    // arg1 of 0 leaves the timeout running, so only a nonzero arg1 ends it.
                    SpeedTestResultBean speedTestResultBean = (SpeedTestResultBean) obj;
                    SpeedTestOpenApi.SpeedTestResult speedTestResult = speedTestResultBean.toOpenApiResult(speedTestResultBean);
                    uiCallback.speedTestResultReport(arg1, speedTestResult);
                    if (arg1 != 0) {
                        cancelTimers(1);
                    }
                    break;
                case 0x3E:
                    cancelTimers(1);
                    // Both arguments are joined with a dash, e.g. arg1 3 and arg2 5 give "3-5",
                    // reported as code 227.
                    uiCallback.ReportTest(227, arg1 + "-" + arg2);
                    break;
                case (byte) 0x2B:
                    cancelTimers(1);
                    // Reply to setLevel's 0x2B command; arg1 is sent on as text under the same
                    // code.
                    uiCallback.ReportTest(0x2b, "" + arg1);
                    break;
                case (byte) 0x2E:
                    cancelTimers(1);
                    String meaage = "";
                    // Upgrade result from sendText's 0x2E request. arg1 values 0 to 5 map to fixed
                    // messages and anything else to an unknown-error text, all reported as code
                    // 0x11.
                    switch (arg1) {
                        case 0:
                            meaage = "无须升级";
                            break;
                        case 1:
                            meaage = "升级成功";
                            break;
                        case 2:
                            meaage = "连不上服务器";
                            break;
                        case 3:
                            meaage = "服务器无响应";
                            break;
                        case 4:
                            meaage = "下载文件异常";
                            break;
                        case 5:
                            meaage = "服务端响应异常";
                            break;
                        default:
                            meaage = "未知异常";
                            break;
                    }
                    uiCallback.ReportTest(0x11, meaage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listener handed to TcpSocketClient. Forwards every notification except disconnection to
     * instance4's protocol router, and only logs when instance4 is null.
     */
    public static class MessageDispatcher implements NotifyListener {

        @Override
        public void onNotify(int type, int arg1, int arg2, Object obj) {

            // 180：与测速盒子断开连接
            if (type == 180) {
                // Code 180 means the box disconnected. A null result with code 0x73 and a message
                // with code 0xB4 go to uiCallback, and nothing is forwarded.
                uiCallback.speedTestResultReport(0x73, null);
                uiCallback.ReportTest(0xb4, "与测速盒子断开连接");
                return;
            }

            if (instance4 != null) {
                Log.e("M2pBoxSpeedTestManager", "mBananaM2plusSpeedTestManager不为空");
                if (instance4.protocol != null) {
                    Log.e("M2pBoxSpeedTestManager", "sMM2PBoxSpeedTestManager.mIProtocol不是空的");
                } else {
                    Log.e("M2pBoxSpeedTestManager", "sMM2PBoxSpeedTestManager.mIProtocol是空的");
                }
                // Hands the data to the MessageRouter that the constructor built around
                // ProtocolListener.
                instance4.protocol.onData(type, arg1, arg2, obj);
            } else {
                Log.e("M2pBoxSpeedTestManager", "mBananaM2plusSpeedTestManager是空的");
            }
        }
    }

    /**
     * The thread only schedules the timer and then ends. The Timer's own thread sends an empty
     * 0x0B packet at once and every 7 seconds until stopTimers cancels heartbeatTimer. Send
     * failures are printed and the schedule continues.
     */
    public class HeartbeatThread extends Thread {
        @Override
        public void run() {
            heartbeatTimer = new Timer();
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        byte[] bytes = CommandRunner.buildPacket((byte) 0x0b, "");
                        instance4.connection.send(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // 每7秒发送一次心跳包
            heartbeatTimer.schedule(heartbeatTask, 0, 7 * 1000);
        }
    }

    /**
     * Polls lastReceiveTime while connected is true and the thread is not interrupted, re-checking
     * immediately without sleeping.
     */
    public class ConnectionWatchdog extends Thread {
        @Override
        public void run() {

            // 超过10秒未收到数据，则断开并重新连接
            while (connected && !isInterrupted()) {
                try {
                    // Up to 10000 ms since the last event counts as alive. At 10001 ms the socket
                    // is dropped, a reconnect is posted to the handler's thread and stopTimers
                    // interrupts the watchdog, so the loop condition fails.
                    if (System.currentTimeMillis() - lastReceiveTime <= 10000L) {
                        continue;
                    }
                    TcpSocketClient connection = instance4.connection;
                    if (connection != null) {
                        connection.disconnect();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                instance4.connection.connect();
                            }

                        });
                        stopTimers();
                        continue;
                    }
                } catch (Exception e) {
                    // A null connection or any exception ends the loop. An exception also reports
                    // 0xE1 to uiCallback and cancels the newest timeout.
                    Log.i("M2pBoxSpeedTestManager", "出现异常，跳出循环->" + e.getMessage());
                    uiCallback.ReportTest(0xe1, "Ap disconnect");
                    cancelTimers(1);
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Stores the UI callback. On a new thread, it stamps the send and reply times and schedules a
     * 180000 timeout; the socket is not touched and the result is always false.
     */
    @Override
    public boolean connect(SpeedTestOpenApi.UICallback callback) {

        uiCallback = callback;

        new Thread() {
            @Override
            public void run() {
                Log.i("M2pBoxSpeedTestManager", "通道打开");
                Log.i("M2pBoxSpeedTestManager", "界面回调赋值，界面可接收数据");
                // 记录发送时间并启动超时计时
                lastReplyTime = lastSendTime = System.currentTimeMillis();
                scheduleTimer(180000);
            }
        }.start();
        return false;
    }

    // 释放资源
    @Override
    public boolean checkProcess(SuperModuleConst.ProcessEnum processEnum) {
        // stopTimers reads instance4, so it must run before instance4 and the inherited instance
        // are set to null. cancelTimers(timers.size()) empties the timeout stack. Always returns
        // true.
        netCallback = null;
//        停止心跳线程
        stopTimers();
        cancelTimers(timers.size());
        Log.e("M2pBoxSpeedTestManager", "mBananaM2plusSpeedTestManager销毁了");
        instance4 = null;
        instance = null;
        Log.i("M2pBoxSpeedTestManager", "sMM2PBoxSpeedTestManager == " + instance4);
        return true;
    }


    /**
     * Non-null once the heartbeat has started; -87 events create threads only while it is null.
     */
    public HeartbeatThread heartbeatThread;
    public ConnectionWatchdog watchdog;

    public TcpSocketClient connection;
    public MessageDispatcher listener;
    public Handler handler;
    public ResponseHandler protocol = null;
    public ProtocolListener messageHandler;
    /**
     * Loop condition of the watchdog; set true when a -87 event starts the threads and false by
     * stopTimers.
     */
    public boolean connected = false;

    /**
     * Resets the static timer stack, wires TcpSocketClient to a MessageDispatcher and builds the
     * protocol router around a ProtocolListener. new Handler() binds to the constructing thread's
     * Looper, so the watchdog's reconnects run on that thread and construction needs a thread that
     * has a Looper.
     */
    public SpeedTestManager3() {

        timers = new ArrayList<Timer>();
        listener = new MessageDispatcher();
        connection = new TcpSocketClient(listener);
        Log.i("M2pBoxSpeedTestManager", "mIConnection == " + connection);
        Log.i("M2pBoxSpeedTestManager", "TCP服务起");

        handler = new Handler();

        messageHandler = new ProtocolListener();
        protocol = new MessageRouter(messageHandler);

    }

    /**
     * Pushes a new Timer that runs a SpeedTestTimeoutTask built with the given value, starting now
     * and repeating every 1000 ms; callers pass 180000.
     */
    public static void scheduleTimer(int sec) {
        Timer timer = new Timer();
        timers.add(timer);
        timer.schedule(new SpeedTestTimeoutTask(sec), 0, 1000);
    }

    /**
     * Cancels, purges and removes the count newest timers. Only an empty list is guarded, so count
     * must not exceed timers.size(): count 2 with one timer fails on the second pass at index -1.
     */
    public static void cancelTimers(int count) {
        if (timers.size() > 0) {
            Log.v("M2pBoxSpeedTestManager", "计时器关闭");
            for (int i = 0; i < count; i++) {
                timers.get(timers.size() - 1).cancel();
                timers.get(timers.size() - 1).purge();
                timers.remove(timers.size() - 1);
            }
        }
    }

    /**
     * Stamps the send and reply times whether or not the send succeeded, then returns the
     * connection's result. Sends that bypass it, such as the heartbeat and checkUpgrade, leave the
     * times unchanged.
     */
    public final boolean sendBytes(byte[] bytes) {

        boolean send = instance4.connection.send(bytes);
        lastReplyTime = lastSendTime = System.currentTimeMillis();
        return send;
    }

    /**
     * Sets netCallback to null and sends an empty 0xA8 (-88) packet without starting a timeout;
     * the -88 branch handles the reply. Returns the send result.
     */
    @Override
    public boolean isRunning() {
        netCallback = null;

        byte[] bytes = CommandRunner.buildPacket((byte) -88, "");

        return instance4.connection.send(bytes);
    }


    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Only reconnects the shared socket.
     */
    @Override
    public void release() {
        boolean debug = AppConfig.debugEnabled;
        instance4.connection.connect();
    }

    // 发送meid，模块返回升级结果
    @Override
    public void sendText(String text) {
        // Cancels the newest timeout, sends {"param":{"meid":text}} as an extended 0x2E packet,
        // then starts a new 180000 timeout; the 0x2E branch of handleEvent reports the answer.
        netCallback = null;
        cancelTimers(1);
        JSONObject jsonObject_1 = new JSONObject();
        JSONObject jsonObject_2 = new JSONObject();

        try {
            jsonObject_1.put("meid", text);
            jsonObject_2.put("param", jsonObject_1);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        byte[] bytes = CommandRunner.buildExtendedPacket((byte) 0x2E, jsonObject_2.toString());
        sendBytes(bytes);
        scheduleTimer(180000);
    }

    @Override
    public void setUiCallback(SpeedTestOpenApi.UICallback callback) {
        uiCallback = callback;
    }

    @Override
    public void setLevel(int value) {
        // Sends value under "time" with command 0x2B, only when the built packet is non-empty. No
        // timeout is scheduled, and any exception is printed and swallowed.
        try {
            JSONObject obj_time = new JSONObject();
            JSONObject obj_param = new JSONObject();
            obj_time.put("time", value);
            obj_param.put("param", obj_time);
            byte[] res = CommandRunner.buildPacket((byte) 0x2b, obj_param.toString());
            if (res.length > 0) {
                sendBytes(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 测速命令不是JSON时，作为zjparam字段发送
    @Override
    public boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean bean) {
        netCallback = null;
        cancelTimers(1);
        JSONObject jsonObject_param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        // When parsing fails, jsonObject_param keeps its empty initial object. So "abc" gives
        // {"param":{"zjparam":"abc"}}, while {"a":1} gives {"param":{"a":1}}. The newest timeout
        // is cancelled before sending the 0x0C extended packet, and a new one starts after.
        try {
            try {
                jsonObject_param = new JSONObject(bean.speedTestOrder);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject_param.put("zjparam", bean.speedTestOrder);
            }
            jsonObject.put("param", jsonObject_param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean send = sendBytes(CommandRunner.buildExtendedPacket((byte) 0x0C, jsonObject.toString()));
        scheduleTimer(180000);
        return send;
    }

    @Override
    public boolean configureNetwork(
            SpeedTestOpenApi.Netconfigurate netconfigurate)
            throws Exception {
        // Setting netCallback to null sends the 0xA6 reply to uiCallback. Each config type sets a
        // networkMode string and its fields. WifiCredentials gives the PPPoE name from ssid, and
        // WifiConfig gives IP, mask, gateway and DNS from ssid, securityPolicy, password and
        // channel. Any other type sends a param object with no fields. JSON errors propagate to
        // the caller.
        netCallback = null;

        JSONObject jsonObject_param = new JSONObject();

        if (netconfigurate instanceof NetconfigDefault) {
            jsonObject_param.put("networkMode", "0xC2");
        } else if (netconfigurate instanceof WifiCredentials) {
            jsonObject_param.put("networkMode", "0xC3");
            WifiCredentials pppoeConf = (WifiCredentials) netconfigurate;
            jsonObject_param.put("pppoeName", pppoeConf.ssid);
            jsonObject_param.put("pppoePassword", pppoeConf.password);
        } else if (netconfigurate instanceof WifiConfig) {
            jsonObject_param.put("networkMode", "0xC1");
            WifiConfig staticStaconf = (WifiConfig) netconfigurate;
            jsonObject_param.put("staticIp", staticStaconf.ssid);
            jsonObject_param.put("staticMask", staticStaconf.securityPolicy);
            jsonObject_param.put("staticGateway", staticStaconf.password);
            jsonObject_param.put("staticDns", staticStaconf.channel);
        } else if (netconfigurate instanceof ApConnectBean) {
            jsonObject_param.put("networkMode", "0xC4");
            ApConnectBean apBean = (ApConnectBean) netconfigurate;
            jsonObject_param.put("apEssid", apBean.essid);
            jsonObject_param.put("apPassword", apBean.password);
            jsonObject_param.put("apSecurityPolicy", apBean.securityPolicy);
            jsonObject_param.put("apFrequency", apBean.frequency);
            jsonObject_param.put("apMac", apBean.mac);
            jsonObject_param.put("apChannel", apBean.channel);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("param", jsonObject_param);

        byte[] bytes =
                CommandRunner.buildPacket((byte) 0xa6, jsonObject.toString());
        boolean send = sendBytes(bytes);
        scheduleTimer(180000);
        return send;
    }

    @Override
    // WifiConfig对应静态IP配置：ssid是ip，securityPolicy是mask

    public boolean configureNetworkWithCallback(
            SuperModuleNetSetOpenApi.BaseNetconfigurate netconfigurate,
            SuperModuleNetSetOpenApi.NetResultInfoUiCallback uiCallback)
    {
        // Stores the callback so the -90 branch reports the result to it. The return is the send
        // result. On a JSONException nothing is sent, no timeout starts, and whatever value a
        // branch had set is returned.
        netCallback = uiCallback;
//        界面回调赋值，界面可接收数据
        JSONObject jsonObject_param = new JSONObject();
        boolean result = false;
        try {
            if (netconfigurate instanceof NetconfigDefault) {
                jsonObject_param.put("networkMode", "0xC2");
                result = true;
            } else if (netconfigurate instanceof WifiCredentials) {
                jsonObject_param.put("networkMode", "0xC3");
                jsonObject_param.put("pppoeName", ((WifiCredentials) netconfigurate).ssid);
                jsonObject_param.put("pppoePassword", ((WifiCredentials) netconfigurate).password);
                result = true;
            } else if (netconfigurate instanceof WifiConfig) {
                jsonObject_param.put("networkMode", "0xC1");
                jsonObject_param.put("staticIp", ((WifiConfig) netconfigurate).ssid);
                jsonObject_param.put("staticMask", ((WifiConfig) netconfigurate).securityPolicy);
                jsonObject_param.put("staticGateway", ((WifiConfig) netconfigurate).password);
                jsonObject_param.put("staticDns", ((WifiConfig) netconfigurate).channel);
                result = true;
            } else if (netconfigurate instanceof ApConnectBean) {
                jsonObject_param.put("networkMode", "0xC4");
                jsonObject_param.put("apEssid", ((ApConnectBean) netconfigurate).essid);
                jsonObject_param.put("apPassword", ((ApConnectBean) netconfigurate).password);
                jsonObject_param.put("apSecurityPolicy", ((ApConnectBean) netconfigurate).securityPolicy);
                jsonObject_param.put("apFrequency", ((ApConnectBean) netconfigurate).frequency);
                jsonObject_param.put("apMac", ((ApConnectBean) netconfigurate).mac);
                jsonObject_param.put("apChannel", ((ApConnectBean) netconfigurate).channel);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("param", jsonObject_param);

            byte[] bytes =
                    CommandRunner.buildPacket((byte) 0xa6, jsonObject.toString());
            result = sendBytes(bytes);
            scheduleTimer(180000);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public boolean checkUpgrade(int meid) {
        netCallback = null;
        // Sends an empty 0x1E packet straight on the connection, so no times are stamped and no
        // timeout starts. Returns false only when an exception is thrown, not when the send
        // reports failure.
        boolean re = true;
        try {
            byte[] bytes = CommandRunner.buildPacket((byte) 0x1e, "");
            instance4.connection.send(bytes);
        } catch (Exception e) {
            re = false;
        }
        return re;
    }

    /**
     * 获取远端的连接状态
     */
    @Override
    public void getRemoteApConnectState(SuperModuleNetSetOpenApi.NetResultInfoUiCallback uiCallback) {
        // Registers the callback that the -77 branch needs, sends the command with a single zero
        // byte and starts a timeout. Reading bytes[7] requires the encoded packet to be at least 8
        // bytes long.
        netCallback = uiCallback;
        byte[] bytes = ProtocolCommand.GetRemoteApConnectState.encode(new byte[]{0});
        sendBytes(bytes);
        String currentCommand = "当前命令字--->" + (int) bytes[7];
        boolean debug = AppConfig.debugEnabled;
        scheduleTimer(180000);
    }

    /**
     * 扫描遥控端AP 获取SSID列表
     *
     * @param uiCallback 网络反馈回调。
     */
    @Override
    public void setNetResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback uiCallback) {
        // Registers the callback that the -79 branch sends Wi-Fi text to, then sends the scan
        // command with one zero byte and starts a timeout.
        netCallback = uiCallback;
        byte[] bytes = ProtocolCommand.ScanRemoteAp.encode(new byte[]{0});
        sendBytes(bytes);
        String currentCommand = "当前命令字--->" + (int) bytes[7];
        boolean debug = AppConfig.debugEnabled;
        scheduleTimer(180000);
    }

}
