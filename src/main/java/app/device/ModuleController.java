/*
 * Drives a speed test module over Bluetooth. It also hands out helper objects that share the
 * static moduleListener, which is read here but not assigned here. Each synchronous request
 * encodes a ProtocolCommand, waits on BluetoothChannel.writeSync with a timeout, and reads a
 * status byte at a fixed offset of the reply. execute points BluetoothChannel.frameHandler at
 * ModuleEventForwarder, so unsolicited frames reach moduleListener. SpeedTestEventHandler answers
 * module property frames (-87) by storing Wi-Fi credentials and the area code, then replying with
 * the time and Bluetooth identity. Callbacks and flags are static, so the latest constructed
 * controller replaces them for every user.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

import app.common.log.WifiConnector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleController implements ModuleHost.ModuleApi {
    public        PowerState                       moduleState;
    /**
     * Static and set by each constructor; SpeedTestEventHandler reads it without an instance.
     */
    public static SuperModuleOpenApi.ModuleInitUiCallback moduleInitCallback;
    public static ResponseHandler                  moduleListener;
    /**
     * Reset to false by the constructor and set to true only by isRunning.
     */
    public static boolean poweredOff;

    public ModuleController(PowerState state, SuperModuleOpenApi.ModuleInitUiCallback callback) {
        moduleState = state;
        moduleInitCallback = callback;
        poweredOff = false;
    }

    @Override
    public boolean init(SuperModuleOpenApi.ModuleInitUiCallback initCallback) {
        // Performs no initialization and always returns false.
        return false;
    }

    @Override
    public boolean selectItem(int item) throws InterruptedException {
        ProtocolCommand comm = ProtocolCommand.notifyWillDoLogic;
        // The item is sent as one byte, so 300 is truncated to 44.
        byte[] data = comm.encode(new byte[]{(byte) item});
        byte[] response = null;
        try {
            response = BluetoothChannel.writeSync(data, 3 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // True only when byte 8 of the reply (the first after the header) is zero. The reply must
        // be at least 9 bytes long.
        return response[8] == 0;
    }

    @Override
    public boolean run(String param) throws InterruptedException {

        ProtocolCommand comm = ProtocolCommand.UpdateFirmware;
        byte[] response = null;
        try {
            response = BluetoothChannel.writeSync(comm.encodeStrings(param), 3 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Unlike the other requests, success is judged by byte 9.
        return response[9] == 0;
    }

    @Override
    public boolean isReady() throws InterruptedException {
        ProtocolCommand comm = ProtocolCommand.FirmwareUpdateByItself;
        byte[] response = null;
        try {
            // The longest wait of these requests: 60 seconds.
            response = BluetoothChannel.writeSync(comm.encodeStrings(), 60 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return response[8] == 0;
    }

    @Override
    public int getProgress() throws InterruptedException {
        ProtocolCommand comm = ProtocolCommand.FirmwareCheckUadate;
        byte[] response = {-1};
        try {
            response = BluetoothChannel.writeSync(comm.encodeStrings(), 6 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        // A short reply or an IO failure gives -1. Byte 8 is signed, so a raw 200 comes back as
        // -56.
        return response.length > 8 ? (int) response[8] : -1;
    }

    @Override
    public StatusListener getStatus() {
        return new NetSetManager(moduleListener);
    }

    @Override
    public FunctionApi getSpeedResult() {
        return new TcpDumpManager();
    }

    @Override
    public OnuCommandGroup getDetail() {
        return new NetLayerTester();
    }

    @Override
    public ReconnectCallback getSummary() {
        return new WifiBoxController();
    }

    @Override
    public PowerApi getReport() {
        return new FileOperateBridge();
    }

    @Override
    public boolean isRunning() throws InterruptedException {
        // Marks the module powered off before reporting. It reports powerOffReport when
        // moduleState is ready and code 75 otherwise, and always returns true.
        poweredOff = true;
        if (moduleState.isReady()) {
            moduleInitCallback.powerOffReport();
        } else {
            moduleInitCallback.reportState(75, "模块断电失败");
        }
        return true;
    }

    @Override
    public void cancel() throws InterruptedException {
        // The forwarder is installed before the version query starts, so its reply frames reach
        // moduleListener.
        execute();
        if (moduleState.isPowered()) {
            new VersionQueryThread2().start();
        } else {
            moduleInitCallback.reportState(74, "模块上电失败");
        }
    }

    @Override
    public SpeedTestApi startSpeedTest(SpeedTestOpenApi.UICallback startCallback) {
        return new SpeedTestManager4(moduleListener, startCallback);
    }

    @Override
    public void execute() {
        BluetoothChannel.frameHandler = new ModuleEventForwarder();
    }

    public class ModuleEventForwarder implements NotifyListener {
        @Override
        public void onNotify(int cmdCode, int statusCode, int sequenceNum, Object data) {
            moduleListener.onData(cmdCode, statusCode, sequenceNum, data);
        }
    }

    public static class SpeedTestEventHandler extends EventHandler {
        @Override
        public void handleEvent(int cmdCode, int statusCode, int sequenceNum, Object data) {
            // Compared as an int, so the caller must already pass the narrowed negative value for
            // -87 to match.
            switch (cmdCode) {
                case -87:

                    // With no callback, the Wi-Fi and area code update is skipped, but the time
                    // reply below is still sent.
                    if (moduleInitCallback != null) {

                        SpeedTestManager4.areaCode = statusCode;
                        SpeedModuleData moData = (SpeedModuleData) data;

                        WifiConnectionChecker.ssid = moData.apSsid;
                        WifiConnectionChecker.password = moData.apPassword;
                        WifiConnector.WifiCipher _temp = WifiConnector.WifiCipher.WIFICIPHER_NOPASS;
                        String ast = moData.apSecurityPolicy;
                        // Only "WPA" and "WEP" change the cipher; any other string keeps NOPASS,
                        // and a null policy makes the switch throw.
                        switch (ast) {
                            case "WPA":
                                _temp = WifiConnector.WifiCipher.WIFICIPHER_WPA;
                                break;
                            case "WEP":
                                _temp = WifiConnector.WifiCipher.WIFICIPHER_WEP;
                                break;
                        }
                        WifiConnectionChecker.cipher = _temp;
                        moduleInitCallback.speedModulePropertyReport(moData);
                    }

                    // 回复当前时间及蓝牙信息
                    JSONObject json = new JSONObject();
                    Date now = new Date();
                    // Formats the current local time as 14 digits, year down to seconds.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = simpleDateFormat.format(now);
                    JSONObject params = new JSONObject();
                    try {
                        json.put("time", time);
                        json.put("sender", "speed");
                        json.put("bluetoothMac", BluetoothChannel.address);
                        // The name is looked up from the adapter's remote device at the stored
                        // address. If any put fails, the partly filled JSON is still sent.
                        String bluetoothName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BluetoothChannel.address).getName();
                        json.put("bluetoothName", bluetoothName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    byte[] comm = ProtocolCommand.GetCurrentTimeOrder.encode(CommandRunner.toBytes(json.toString()));
                    try {
                        // Fire-and-forget: no reply is awaited for the time frame.
                        BluetoothChannel.writeOnly(comm);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case -31:
                    // A module timeout (-31) is reported as code 225.
                    moduleInitCallback.reportState(225, "模块超时未返回");
                    break;

                default:
                    break;
            }
        }
    }

}
