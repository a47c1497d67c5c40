/*
 * Controls a Wi-Fi 6 adapter box through two kinds of session built by ModuleSession.create.
 * WifiBox2Cherry sessions carry a WifiBoxController, which handles power on and off and the
 * Bluetooth update commands sent with BluetoothChannel.write. A WifiBox2Pda session carries a
 * serial session, which handles setup, AP scan and connect, and the timed update commands. All
 * methods share the static field wifi6SetApiPrepare, and each create call replaces it, so opening
 * a Cherry session drops an earlier Pda session. Replies reach the UI through the static
 * WifiBoxManager.uiCallback for the serial path and WifiBoxController.uiCallback for the Bluetooth
 * path.
 */
package com.ralvivan.support.openapi;

import app.device.BluetoothChannel;
import app.device.ModuleSession;
import app.device.NetworkSetupThread;
import app.device.ProtocolCommand;
import app.device.WifiBoxController;
import app.device.WifiBoxManager;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeoutException;

public class Wifi6BoxOperApi {
    /**
     * Holds the last session created by any method here; null until one succeeds.
     */
    private static ModuleSession wifi6SetApiPrepare;

    /**
     * 开机指令
     */
    public static boolean openWifi6Box() {
        try {
            wifi6SetApiPrepare = ModuleSession.create(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
            // The type check guards the cast below; for any other process type the method falls
            // through to false.
            if (wifi6SetApiPrepare.processType == SuperModuleConst.ProcessEnum.WifiBox2Cherry) {
                return ((WifiBoxController) wifi6SetApiPrepare.wifiSession).powerOnBox();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on IOException or when the session type does not match.
        return false;
    }

    /**
     * 关机指令
     */
    public static boolean stopWifi6Box() {
        try {
            wifi6SetApiPrepare = ModuleSession.create(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
            if (wifi6SetApiPrepare.processType == SuperModuleConst.ProcessEnum.WifiBox2Cherry) {
                return ((WifiBoxController) wifi6SetApiPrepare.wifiSession).powerOffBox();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 结束WiFi6转接盒指令回调接口
     */
    public static boolean destroyWifiBox(int stopType, WifiBoxUiCallback callback) {
        // Returns false only when no session was ever created, and true otherwise, even when there
        // is no serial session or shutdown throws.
        if (wifi6SetApiPrepare == null) {
            return false;
        }
        if (wifi6SetApiPrepare.serialSession != null) {
            try {
                wifi6SetApiPrepare.serialSession.shutdown(stopType,callback);
                // ModuleSession.current is cleared only if shutdown returned without throwing.
                ModuleSession.current=null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 指令初始化回调
     */
    public static boolean initWifiBox(WifiBoxUiCallback callback) {
        try {
            // Returns true even when the new session has no serial session and no setup thread
            // starts; it returns false only on IOException.
            wifi6SetApiPrepare = ModuleSession.create(SuperModuleConst.ProcessEnum.WifiBox2Pda);
            if (wifi6SetApiPrepare.serialSession != null) {
                // The callback is stored before the setup thread starts, so the thread's reports
                // go to it.
                WifiBoxManager.uiCallback=callback;
                new NetworkSetupThread(wifi6SetApiPrepare.serialSession).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 扫描AP指令回调
     */
    public static boolean scanAp(WifiBoxUiCallback callback) {
        if (wifi6SetApiPrepare == null) {
            return false;
        }
        if (wifi6SetApiPrepare.serialSession != null) {
            if (!wifi6SetApiPrepare.serialSession.connected) {
                // This report goes to the previously stored callback, not the one passed in, and
                // the method still returns true.
                WifiBoxManager.uiCallback.reportState(136, "wifi6转接盒与pda断开连接");
                return true;
            }
            WifiBoxManager.uiCallback=callback;
            // The scan command carries a one-byte payload of zero.
            byte[] param = ProtocolCommand.ScanRemoteAp.encode(new byte[]{0});
            wifi6SetApiPrepare.serialSession.sendBytes(param);
            // Timer 177 runs for 3 * 10 * 1000 = 30000 ms, that is 30 s.
            wifi6SetApiPrepare.serialSession.startTimer(177, 3 * 10 * 1000);
            // Reading index 7 needs an encoded frame of at least 8 bytes.
            Log.i("WifiBox2PdaManager", "当前命令字--->" + param[7]);
        }
        return true;
    }

    /**
     * 连接AP指令回调
     */
    public static boolean connectAp(ApBean apConnectBean, WifiBoxUiCallback callback) {
        if (wifi6SetApiPrepare == null) {
            return false;
        }
        if (wifi6SetApiPrepare.serialSession != null) {
            // The six string fields of the bean are converted into a network config object.
            SpeedTestOpenApi.Netconfigurate paramToAp = SpeedTestOpenApi.getParamToAp(apConnectBean.getApEssid(), apConnectBean.getApPassword(),
                    apConnectBean.getApSecurityPolicy(), apConnectBean.getApFrequency(), apConnectBean.getApMac(),
                    apConnectBean.getApChannel());
            try {
                // The callback goes straight to sendNetworkConfig and is not stored in
                // WifiBoxManager.uiCallback.
                wifi6SetApiPrepare.serialSession.sendNetworkConfig(paramToAp,callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any exception from sending is swallowed, so true means only that a session existed.
        return true;
    }

    /**
     * 注册监听
     */
    public static boolean setCallBack(WifiBoxUiCallback callback){
        // The callback is stored only when a session with a serial session exists.
        if(wifi6SetApiPrepare != null){
            if(wifi6SetApiPrepare.serialSession != null){
                WifiBoxManager.uiCallback = callback;
            }
        }
        // Returns false on every path, so the result does not show whether the callback was
        // stored.
        return false;
    }

    /**
     * 检查wifi6转接盒更新，超时15秒
     */
    public static void checkWifi6BoxUpdate(CherryWifiBoxUiCallback callback) {
        // On IOException the field keeps its previous value; the callback gets -27 and nothing is sent.
        try {
            wifi6SetApiPrepare = ModuleSession.create(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
        } catch (IOException e) {
            e.printStackTrace();
            callback.reportUpdateState(-27, 0, "指令发送失败，IO异常");
            return;
        }
        WifiBoxController controller = (WifiBoxController) wifi6SetApiPrepare.wifiSession;
        // The callback is stored before the write starts.
        WifiBoxController.uiCallback = callback;
        byte[] command = ProtocolCommand.checkWifi6BoxUpdate.encode(new byte[0]);
        try {
            // The write waits up to 15000 ms. A timeout and an IO error both report progress -27
            // and state 0, and differ only in the message.
            BluetoothChannel.write(command, 15000L);
        } catch (TimeoutException e) {
            WifiBoxController.uiCallback.reportUpdateState(-27, 0, "指令超时未返回");
            e.printStackTrace();
        } catch (IOException e) {
            WifiBoxController.uiCallback.reportUpdateState(-27, 0, "指令发送失败，IO异常");
            e.printStackTrace();
        }
    }

    /**
     * 更新wifi6转接盒，超时120秒
     */
    public static void updateWifi6Box(CherryWifiBoxUiCallback callback) {
        try {
            // Follows the same pattern as the Bluetooth update check, but with the update command
            // and a 120000 ms wait, that is 120 s.
            wifi6SetApiPrepare = ModuleSession.create(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
        } catch (IOException e) {
            e.printStackTrace();
            callback.reportUpdateState(-27, 0, "指令发送失败，IO异常");
            return;
        }
        WifiBoxController controller = (WifiBoxController) wifi6SetApiPrepare.wifiSession;
        WifiBoxController.uiCallback = callback;
        byte[] command = ProtocolCommand.wifi6BoxUpdate.encode(new byte[0]);
        try {
            BluetoothChannel.write(command, 120000L);
        } catch (TimeoutException e) {
            WifiBoxController.uiCallback.reportUpdateState(-27, 0, "指令超时未返回");
            e.printStackTrace();
        } catch (IOException e) {
            WifiBoxController.uiCallback.reportUpdateState(-27, 0, "指令发送失败，IO异常");
            e.printStackTrace();
        }
    }

    /**
     * 检查wifi6转接盒更新指令
     */
    public static void checkWifi6BoxUpdate(WifiBoxUiCallback callback) {
        // Does nothing without a session or serial session. When the serial session is
        // disconnected it reports 136 through the previously stored callback; when connected it
        // sends the command and starts timer 106 for 10000 ms.
        if (wifi6SetApiPrepare != null) {
            if (wifi6SetApiPrepare.serialSession != null) {
                if (!wifi6SetApiPrepare.serialSession.connected) {
                    WifiBoxManager.uiCallback.reportState(136, "wifi6转接盒与pda断开连接");
                } else {
                    WifiBoxManager.uiCallback = callback;
                    wifi6SetApiPrepare.serialSession.sendBytes(ProtocolCommand.checkWifi6BoxUpdate.encode(new byte[0]));
                    wifi6SetApiPrepare.serialSession.startTimer(106, 10000);
                }
            }
        }
    }

    /**
     * 更新wifi6转接盒指令
     */
    public static void updateWifi6Box(WifiBoxUiCallback callback) {
        // Follows the serial update check, but uses timer 107 with 120000 ms.
        if (wifi6SetApiPrepare != null) {
            if (wifi6SetApiPrepare.serialSession != null) {
                if (!wifi6SetApiPrepare.serialSession.connected) {
                    WifiBoxManager.uiCallback.reportState(136, "wifi6转接盒与pda断开连接");
                } else {
                    WifiBoxManager.uiCallback = callback;
                    wifi6SetApiPrepare.serialSession.sendBytes(ProtocolCommand.wifi6BoxUpdate.encode(new byte[0]));
                    wifi6SetApiPrepare.serialSession.startTimer(107, 120000);
                }
            }
        }
    }

    /**
     * Holds the access-point parameters that connectAp reads. Each field maps to the JSON key of
     * the same name through Gson's SerializedName.
     */
    public static class ApBean implements Serializable {
        @SerializedName("apEssid")
        private String apEssid;
        @SerializedName("apPassword")
        private String apPassword;
        @SerializedName("apSecurityPolicy")
        private String apSecurityPolicy;
        @SerializedName("apFrequency")
        private String apFrequency;
        @SerializedName("apMac")
        private String apMac;
        @SerializedName("apChannel")
        private String apChannel;

        public String getApChannel() {
            return apChannel;
        }

        public void setApChannel(String apChannel) {
            this.apChannel = apChannel;
        }

        public String getApEssid() {
            return apEssid;
        }

        public void setApEssid(String apEssid) {
            this.apEssid = apEssid;
        }

        public String getApPassword() {
            return apPassword;
        }

        public void setApPassword(String apPassword) {
            this.apPassword = apPassword;
        }

        public String getApSecurityPolicy() {
            return apSecurityPolicy;
        }

        public void setApSecurityPolicy(String apSecurityPolicy) {
            this.apSecurityPolicy = apSecurityPolicy;
        }

        public String getApFrequency() {
            return apFrequency;
        }

        public void setApFrequency(String apFrequency) {
            this.apFrequency = apFrequency;
        }

        public String getApMac() {
            return apMac;
        }

        public void setApMac(String apMac) {
            this.apMac = apMac;
        }

        @Override
        public String toString() {
            return "ApConnectBean{" +
                    "apEssid='" + apEssid + '\'' +
                    ", apPassword='" + apPassword + '\'' +
                    ", apSecurityPolicy='" + apSecurityPolicy + '\'' +
                    ", apFrequency='" + apFrequency + '\'' +
                    ", apMac='" + apMac + '\'' +
                    ", apChannel='" + apChannel + '\'' +
                    '}';
        }
    }

    /**
     * The serial-path callback, stored in WifiBoxManager.uiCallback and used for the init,
     * destroy, scan, connect, state and update reports.
     */
    public static abstract class WifiBoxUiCallback {
        public abstract void initWifiBoxReport(int code);//wifi6转接盒初始化指令回调

        public abstract void destroyWifiBoxReport(int code);//销毁wifi6转接盒指令回调

        public abstract void scanApReport(int code, String apJson);//扫描AP指令回调

        public abstract void connectApReport(int code, String apJson);//连接AP指令回调
        /** 上报状态 */
        public abstract void reportState(int code,String errorInfo);
        /** 上报wifi转接盒更新进度 */
        public abstract void reportUpdateState(int progress, int state ,String message);

    }

    /**
     * Used by the Bluetooth update methods through WifiBoxController.uiCallback.
     */
    public static abstract class CherryWifiBoxUiCallback {


        /** 上报wifi转接盒更新进度 */
        public abstract void reportUpdateState(int progress, int state ,String message);

    }

}
