/*
 * Drives an external speed-test module over a serial port and reports its replies to a
 * SpeedTestOpenApi UI callback. connect powers the hardware, reopens the serial port and starts
 * the reader threads. Each request method wraps JSON in a frame with a command byte, sends it, and
 * restarts a watchdog timer that reports a timeout unless a reply cancels it. Replies reach
 * SpeedEventForwarder, which passes them through the static instance2 and its MessageRouter to
 * SpeedMessageHandler. The callback, timing fields, timer and regionCode are static, so all
 * instances share them; disconnect closes the port and powers everything off.
 */
package app.device;

import android.util.Log;

import app.common.log.DeviceUtils;
import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestModule extends SpeedTestManager2 {

    public DeviceControl deviceModule;
    /**
     * SpeedEventForwarder reads this field to reach the delegate; checkProcess sets it to null.
     */
    public static SpeedTestModule instance2;
    public static SpeedTestOpenApi.UICallback uiCallback;
    /**
     * lastSendTime marks the latest send, or a reply that counts as activity. The watchdog
     * recomputes elapsedTime from it every second.
     */
    public static long elapsedTime, lastSendTime, lastReceiveTime;
    public static Timer timeoutTimer;
    /**
     * Stays -1 until a -87 reply arrives. Only after that does disconnect send command 30 and
     * wait for the module.
     */
    public static int regionCode = -1;
    /**
     * disconnect resets this to false and then waits up to ten seconds for it to become true.
     */
    public boolean responded = false;

    public SpeedTestModule() throws IOException {
        // Field initializers run before this body, so serialPort and eventForwarder already exist
        // when the handler and router are built.
        messageHandler = new SpeedMessageHandler();
        delegate = new MessageRouter(messageHandler);
    }

    public ResponseHandler delegate = null;
    public SpeedMessageHandler messageHandler;


    public static void startTimeout(final int timeOut, final int cmdType) {
        // Creating a new Timer replaces the field without cancelling the previous timer, so the
        // request methods call cancelTimeout before this.
        timeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                boolean debug = AppConfig.debugEnabled;
                lastReceiveTime = System.currentTimeMillis();
                // Expiry depends on lastSendTime at each tick, so refreshing that field delays the
                // timeout. With timeOut 70000, the check first passes on the tick about 70 s after
                // the last send.
                elapsedTime = lastReceiveTime - lastSendTime;
                if (elapsedTime >= timeOut) {
                    uiCallback.ReportTest(225, "timeout");
                    // Stops frame reading and reports 225 before the timer cancels itself.
                    FrameSerialPort.reading = false;
                    cancelTimeout();
                }
            }
        };
        // The first run is immediate, and later runs follow once per second.
        timeoutTimer.schedule(task, 0, 1000);
    }

    public static void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    @Override
    public boolean connect(SpeedTestOpenApi.UICallback uiCallback) {
        SpeedTestModule.uiCallback = uiCallback;
        // Setup runs on a new thread, and connect returns false at once, before the port is open.
        new Thread() {
            @Override
            public void run() {
                deviceModule = DeviceControl.getInstance();
                boolean debug = AppConfig.debugEnabled;
                DevicePlatform controller = DeviceControl.driver;
                if (controller != null) {
                    controller.powerOn();
                }
                DeviceControl.driver.gpioCpu2On();
                GatherReporter.getInstance().reportSt327SpeedTestInit();
                try {
                    // Gives the powered module 100 ms before the serial port is reopened.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FrameSerialPort port = serialPort;
                Log.v("SerialPortServer", "serialPortInit");
                // Any previous reader thread is interrupted and the old descriptor is closed, so a
                // repeated connect starts from a fresh port.
                Thread readerThread = port.thread;
                if (readerThread != null) {
                    readerThread.interrupt();
                }
                try {
                    FileDescriptor descriptor = port.fileDescriptor;
                    if (descriptor != null) {
                        CommandRunner.closeDescriptor(descriptor);
                        port.fileDescriptor = null;
                    }
                    // Opens the driver's serial device at 115200 baud; the last argument is passed
                    // through unchanged.
                    port.fileDescriptor = CommandRunner.openSerialPort(DeviceControl.driver.getSerialPortFile().getPath(), 115200, 258);
                    port.outputStream = new FileOutputStream(port.fileDescriptor);
                    // Clearing the queue drops frames left over from an earlier session.
                    FrameSerialPort.frameQueue.clear();
                    port.thread = new SerialReaderThread(port);
                    // running is set before the reader thread starts; disconnect clears it before
                    // closing the descriptor.
                    CommandRunner.running = true;
                    port.thread.start();
                    // The frame reader is shared and is only created when the field is null;
                    // disconnect sets the field back to null.
                    if (FrameSerialPort.readerThread == null) {
                        (FrameSerialPort.readerThread = new FrameSerialPort.FrameReader()).start();
                        FrameSerialPort.reading = true;
                    }
                    Log.v("SerialPortServer", "initModule thread  id:" + port.thread.getId());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Open errors above are only printed, so the watchdog still starts, and a failed
                // open ends in a timeout report after 180 s.
                lastReceiveTime = System.currentTimeMillis();
                lastSendTime = lastReceiveTime;
                startTimeout(180000, 0xA9);
            }
        }.start();
        return false;
    }

    @Override
    public boolean checkProcess(SuperModuleConst.ProcessEnum lastProcess) {
        // Clears both this class's and the base class's static instance, and always returns true.
        instance2 = null;
        instance = null;
        boolean debug = AppConfig.debugEnabled;
        return true;
    }

    @Override
    public boolean sendJson(JSONObject sendData) {
        cancelTimeout();
        JSONObject obj = new JSONObject();
        try {
            // sendData goes under a "param" key, so {"a":1} is sent as {"param":{"a":1}}.
            obj.put("param", sendData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent with command -91; the reply event -91 cancels the 70 s watchdog.
        byte[] cmd = CommandRunner.packJson((byte) -91, obj.toString());
        serialPort.send(cmd);
        lastReceiveTime = System.currentTimeMillis();
        lastSendTime = lastReceiveTime;
        startTimeout(70000, 0x0C);
        return false;
    }

    @Override
    public boolean configureNetwork(SpeedTestOpenApi.Netconfigurate config) throws Exception {
        FrameSerialPort.reading = true;
        cancelTimeout();
        JSONObject paramData = new JSONObject();
        // The network mode follows the runtime type of the config, and a config of any other type
        // sends an empty param object. WifiCredentials fields fill the PPPoE keys, and WifiConfig
        // fields fill the static address keys in the order shown.
        if (config instanceof NetconfigDefault) {
            paramData.put("networkMode", "0xC2");
        } else if (config instanceof WifiCredentials) {
            paramData.put("networkMode", "0xC3");
            paramData.put("pppoeName", ((WifiCredentials) config).ssid);
            paramData.put("pppoePassword", ((WifiCredentials) config).password);
        } else if (config instanceof WifiConfig) {
            paramData.put("networkMode", "0xC1");
            paramData.put("staticIp", ((WifiConfig) config).ssid);
            paramData.put("staticMask", ((WifiConfig) config).channel);
            paramData.put("staticGateway", ((WifiConfig) config).password);
            paramData.put("staticDns", ((WifiConfig) config).securityPolicy);
        }
        JSONObject obj = new JSONObject();
        // Unlike in sendJson, JSON errors here propagate to the caller.
        obj.put("param", paramData);
        byte[] cmd = CommandRunner.packJson((byte) -90, obj.toString());
        serialPort.send(cmd);
        lastReceiveTime = System.currentTimeMillis();
        lastSendTime = lastReceiveTime;
        startTimeout(180000, 0xA6);
        return true;
    }

    @Override
    public boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean speedTestConfigBean) {
        FrameSerialPort.reading = true;
        cancelTimeout();
        JSONObject paramData = new JSONObject();
        JSONObject obj = new JSONObject();
        // speedTestOrder is sent as parsed JSON when it parses. Otherwise the raw text goes under
        // "zjparam", so "abc" becomes {"param":{"zjparam":"abc"}}.
        try {
            paramData = new JSONObject(speedTestConfigBean.speedTestOrder);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                paramData.put("zjparam", speedTestConfigBean.speedTestOrder);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            obj.put("param", paramData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] cmd = CommandRunner.packJson((byte) 12, obj.toString());
        serialPort.send(cmd);
        lastReceiveTime = System.currentTimeMillis();
        lastSendTime = lastReceiveTime;
        startTimeout(180000, 0x0C);
        return true;
    }

    @Override
    public void pause() {
        // Forwards to the base class's static instance.
        SpeedTestManager2.instance.pause();
    }

    @Override
    public boolean isRunning() {
        cancelTimeout();
        // Queries the module with command -88 and an empty payload, and returns true without
        // waiting. The reply is handled as event -88 and reported with code 168.
        byte[] cmd = CommandRunner.packJson((byte) -88, "");
        serialPort.send(cmd);
        lastReceiveTime = System.currentTimeMillis();
        lastSendTime = lastReceiveTime;
        startTimeout(180000, 0x0C);
        return true;
    }

    @Override
    public boolean disconnect(int timeout) {
        //电源关闭
        synchronized (this) {
            // Command 30 is only sent once event -87 has set regionCode; otherwise shutdown skips
            // both waits.
            if (regionCode != -1) {
                byte[] cmd = CommandRunner.packJson((byte) 30, "");
                serialPort.send(cmd);
                lastReceiveTime = System.currentTimeMillis();
                lastSendTime = lastReceiveTime;
                // Starts a CountdownThread with count 10 for this module, then sleeps 2 s while
                // holding this module's lock.
                CountdownThread countdown = new CountdownThread(SpeedTestModule.this, 10);
                countdown.start();
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        FrameSerialPort port = serialPort;
        Log.v("SerialPortServer", "SerialPortClose");
        CommandRunner.running = false;
        CommandRunner.closeDescriptor(port.fileDescriptor);
        port.fileDescriptor = null;
        Thread readerThread = port.thread;
        if (readerThread != null) {
            readerThread.interrupt();
        }
        FrameSerialPort.FrameReader parserThread = FrameSerialPort.readerThread;
        if (parserThread != null) {
            parserThread.interrupt();
            // Nulling the shared reader lets the next connect create a new one.
            FrameSerialPort.readerThread = null;
            FrameSerialPort.reading = false;
        }
        NotifyListener listener = FrameSerialPort.frameSink;
        // responded is reset after the 2 s sleep and after the port is closed, so only a change
        // made after this point ends the wait below early.
        responded = false;
        int responseCount = 0;
        cancelTimeout();
        if (regionCode != -1) {
            // Polls once a second; with no response it moves on after ten 1 s sleeps.
            while (!responded && responseCount < 10) {
                ++responseCount;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        DevicePlatform controller = DeviceControl.driver;
        if (controller != null) {
            // Power goes off only after any wait. CPU2 is then turned off, the UI is told, the
            // router's handler is cleared and the stop is reported.
            controller.powerOff();
        }
        DeviceControl.driver.gpioCpu2Off();
        boolean debug = AppConfig.debugEnabled;
        uiCallback.powerOffReport();
        MessageRouter.handler = null;
        GatherReporter.getInstance().reportSt327SpeedTestStop();
        return true;
    }

    public class SpeedMessageHandler extends EventHandler {
        @Override
        public void handleEvent(int event, int param1, int param2, Object obj) {
            // The cast keeps only the low byte, so events match the signed command bytes used when
            // sending.
            switch ((byte) event) {
                case -91: {
                    cancelTimeout();
                    // This is the reply to sendJson; obj is passed to the UI as text with code
                    // 116.
                    uiCallback.ReportTest(116, (String) obj);
                    break;
                }
                case -63: {
                    // Answers the module's time request with the local time in yyyyMMddHHmmss form
                    // under param.time. It refreshes lastSendTime without restarting the watchdog,
                    // which pushes back a running timeout.
                    JSONObject paramData = new JSONObject();
                    JSONObject obj1 = new JSONObject();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date();
                    String testTime = dateFormat.format(date);
                    try {
                        paramData.put("time", testTime);
                        obj1.put("param", paramData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    byte[] cmd = CommandRunner.packJson((byte) -63, obj1.toString());
                    serialPort.send(cmd);
                    lastReceiveTime = System.currentTimeMillis();
                    lastSendTime = lastReceiveTime;
                    break;
                }
                case 12: {
                    SpeedTestResultBean resultBean = (SpeedTestResultBean) obj;
                    SpeedTestOpenApi.SpeedTestResult result = resultBean.toOpenApiResult(resultBean);
                    uiCallback.speedTestResultReport(param1, result);
                    // A param1 of 0 keeps the watchdog running for further results; any other
                    // value cancels it.
                    if (param1 == 0) {
                        break;
                    }
                    cancelTimeout();
                    break;
                }
                case -88: {
                    // When no UI callback is set, the whole case is skipped and the watchdog keeps
                    // running.
                    if (uiCallback != null) {
                        SpeedTestResultBean resultBean = (SpeedTestResultBean) obj;
                        SpeedTestOpenApi.SpeedTestResult result = resultBean.toOpenApiResult(resultBean);
                        uiCallback.speedTestResultReport(168, result);
                        cancelTimeout();
                    }
                    break;
                }
                case -87: {
                    cancelTimeout();
                    if (uiCallback != null) {
                        // Recording regionCode here enables command 30 and the response wait in
                        // disconnect.
                        regionCode = param1;
                        uiCallback.speedModulePropertyReport((SpeedModuleData) obj);
                        String text = "收到区域号：" + regionCode;
                        boolean debug = AppConfig.debugEnabled;
                    }
                    break;
                }
                case 0: {
                    uiCallback.ReportTest(0, "发现最新版本，请连接3G或wifi进行升级，不升级应用将无法使用！");
                    boolean debug = AppConfig.debugEnabled;
                    cancelTimeout();
                    break;
                }
                case 14: {
                    JSONObject paramData = new JSONObject();
                    JSONObject obj1 = new JSONObject();
                    // Answers the module with the device identifier from DeviceUtils.getImei under
                    // the "meid" key, and refreshes lastSendTime the same way as case -63.
                    String meid = DeviceUtils.getImei();
                    try {
                        paramData.put("meid", meid);
                        obj1.put("param", paramData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    byte[] cmd = CommandRunner.packJson((byte) 14, obj1.toString());
                    serialPort.send(cmd);
                    lastReceiveTime = System.currentTimeMillis();
                    lastSendTime = lastReceiveTime;
                    break;
                }
                case -90: {
                    cancelTimeout();
                    // Maps the configureNetwork result: 1 is success (114), while 19, 17 and 18
                    // give specific failure texts with 115, and any other value gives a general
                    // failure.
                    if (1 == param1) {
                        uiCallback.ReportTest(114, null);
                    } else if (19 == param1) {
                        uiCallback.ReportTest(115, "参数配置有误");
                    } else if (17 == param1) {
                        uiCallback.ReportTest(115, "用户名密码错误");
                    } else if (18 == param1) {
                        uiCallback.ReportTest(115, "网络不通");
                    } else {
                        uiCallback.ReportTest(115, "网络配置失败");
                    }
                    break;
                }
                case 5: {
                    cancelTimeout();
                    uiCallback.ReportTest(5, "json格式异常");
                    break;
                }
            }
        }
    }


    public static class SpeedEventForwarder implements NotifyListener {
        @Override
        public void onNotify(int p1, int p2, int p3, Object obj) {
            // Goes through the static instance2, so instance2 must be set to the live module
            // whenever a frame arrives.
            instance2.delegate.onData(p1, p2, p3, obj);
        }
    }

    public SpeedEventForwarder eventForwarder = new SpeedEventForwarder();
    /**
     * The port is built with this module's forwarder; field initializers run in order, so the
     * forwarder already exists here.
     */
    public FrameSerialPort serialPort = new FrameSerialPort(eventForwarder);
}
