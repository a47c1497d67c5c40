/*
 * Backs a module API whose state is mostly static: initialized, the response dispatcher and the UI
 * callback are shared by every instance and by the nested SpeedEventHandler. execute routes
 * Bluetooth frames through ForwardingCallback to the dispatcher, and the factory methods hand that
 * dispatcher to new status and speed-test objects. init and isRunning mark the module initialised
 * and call powerOffReport when the battery monitor is ready. SpeedEventHandler answers one event
 * by reporting properties and writing the current time back over Bluetooth, and reports a timeout
 * state for another.
 */
package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleSession2 implements ModuleHost.ModuleApi {
    public PowerState batteryMonitor;
    public static boolean initialized = false;
    public static ResponseHandler dispatcher;
    public static SuperModuleOpenApi.ModuleInitUiCallback uiCallback;

    /**
     * The callback goes into a static field, so the most recently constructed session decides
     * which callback isRunning and SpeedEventHandler use; initialized is reset to false.
     */
    public ModuleSession2(PowerState monitor, SuperModuleOpenApi.ModuleInitUiCallback callback) {
        this.batteryMonitor = monitor;
        uiCallback = callback;
        initialized = false;
    }

    @Override
    public void execute() {
        // Replaces the channel-wide static frame handler; each call installs a fresh forwarder.
        BluetoothChannel.frameHandler = new ForwardingCallback();
    }

    @Override
    public StatusListener getStatus() {
        return new NetSetManager(dispatcher);
    }

    @Override
    public OnuCommandGroup getDetail() {
        return new NetLayerTester();
    }

    @Override
    public ReconnectCallback getSummary() {
        return null;
    }

    @Override
    public FunctionApi getSpeedResult() {
        return new TcpDumpManager();
    }

    @Override
    public PowerApi getReport() {
        return new FileOperateBridge();
    }

    @Override
    public boolean init(SuperModuleOpenApi.ModuleInitUiCallback callback) throws InterruptedException {
        // Unlike isRunning, this reports through the callback passed in rather than the stored
        // static one.
        initialized = true;
        if (this.batteryMonitor.isReady()) {
            callback.powerOffReport();
        }
        return true;
    }

    @Override
    public boolean isReady() throws InterruptedException {
        return false;
    }

    @Override
    public boolean selectItem(int index) throws InterruptedException {
        return false;
    }

    @Override
    public boolean isRunning() throws InterruptedException {
        initialized = true;
        if (this.batteryMonitor.isReady()) {
            uiCallback.powerOffReport();
        }
        return true;

    }

    @Override
    public int getProgress() throws InterruptedException {
        return 0;
    }

    @Override
    public void cancel() throws InterruptedException {
        // Reinstalls the forwarder first, then starts a VersionQueryThread only while the battery
        // monitor reports power.
        execute();
        if (batteryMonitor.isPowered()) {
            VersionQueryThread sssssss = new VersionQueryThread();
            sssssss.start();
        }
    }

    @Override
    public boolean run(String command) {
        return false;
    }

    @Override
    public SpeedTestApi startSpeedTest(SpeedTestOpenApi.UICallback uiCallback) {
        return new SpeedTestController(dispatcher, uiCallback);
    }

    public class ForwardingCallback implements NotifyListener {
        @Override
        public void onNotify(int status, int arg1, int arg2, Object obj) {
            // Reads the static dispatcher at each notification, so it must be set before frames
            // arrive.
            dispatcher.onData(status, arg1, arg2, obj);
        }
    }

    public static class SpeedEventHandler extends EventHandler {

        @Override
        public void handleEvent(int event, int arg1, int arg2, Object data) {
            switch (event) {
                case 0xffffffA9: //通知时间
                    // The region code and property report need a UI callback; the time reply below
                    // is sent either way.
                    if (uiCallback != null) {
                        SpeedTestController.regionCode = arg1;
                        SpeedModuleData devProWrap = (SpeedModuleData) data;
                        uiCallback.speedModulePropertyReport(devProWrap);
                        boolean debugEnabled = AppConfig.debugEnabled;
                    }
                    // Builds {"param":{"time":...}} with the local time as 14 digits in the
                    // pattern yyyyMMddHHmmss, encodes it as a GetCurrentTimeOrder frame and writes
                    // it; failures are only printed.
                    JSONObject urlParams = new JSONObject();
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String datas = simpleDateFormat.format(date);
                    JSONObject rootJson = new JSONObject();
                    try {
                        urlParams.put("time", datas);
                        rootJson.put("param", urlParams);
                    } catch (JSONException e) {
                        boolean debugEnabled = AppConfig.debugEnabled;
                        e.printStackTrace();
                    }
                    String sss = "发出去的时间参数" + datas;
                    boolean debugEnabled = AppConfig.debugEnabled;
                    byte[] bytes = ProtocolCommand.GetCurrentTimeOrder.encode(CommandRunner.toBytes(rootJson.toString()));
                    //发送GetCurrentTimeOrder命令
                    try {
                        BluetoothChannel.writeOnly(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 0xffffffE1: //E1 模块已超时
                    // Reports state 225 through the static UI callback; other event codes are
                    // ignored.
                    uiCallback.reportState(225, "模块超时未返回");
                    break;
            }
        }
    }

}
