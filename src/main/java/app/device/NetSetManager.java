/*
 * Sends network and access-point commands to a device over BluetoothChannel and turns its status
 * events into UI reports. The constructor installs a CallbackForwarder as BluetoothChannel's
 * static frameHandler, so incoming notifications reach the ResponseHandler's onData, and it
 * registers a StatusListener with that handler. setNetworkConfig stores the caller's callback in
 * the static uiCallback, which StatusListener uses to report states; events that arrive before the
 * first setNetworkConfig call are dropped by its null checks. openAp and closeAp are synchronous
 * request-reply exchanges.
 */
package app.device;

import android.util.Log;

import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import app.netconfig.ApConnectBean;
import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;

import org.json.JSONException;
import org.json.JSONObject;

public class NetSetManager implements app.device.StatusListener {
    public ResponseHandler engine = null;

    /**
     * Maps device event codes to uiCallback.reportState calls. Several branches also call
     * BluetoothChannel.releaseLocked, and each branch checks uiCallback for null before reporting.
     */
    public static class StatusListener extends EventHandler {
        @Override
        public void handleEvent(int result, int code, int progress, Object content) {
            if (AppConfig.debugEnabled) {
            }
            // The byte cast makes an unsigned code and its signed form hit the same case: a result
            // of 179 becomes -77, and that branch then reports state 179.
            switch ((byte) result) {
                case -77:
                    BluetoothChannel.releaseLocked();
                    String descri = "ApDisConnected";
                    String mapS = "收到AP的状态为" + code;
                    // Only code 1 counts as connected; any other code keeps the disconnected
                    // label.
                    if (code == 1) {
                        descri = "ApConnected";
                    }
                    if (uiCallback != null) {
                        uiCallback.reportState(179, descri);
                    }
                    return;
                case -79:
                    // The lock is released only for code 1, but the content is forwarded as a
                    // String with state 177 for every code.
                    if (code == 1) {
                        BluetoothChannel.releaseLocked();
                    }
                    if (uiCallback != null) {
                        uiCallback.reportState(177, (String) content);
                    }
                    if (AppConfig.debugEnabled) {
                        new StringBuilder().append("收到的wifi :-------->").append(content).toString();
                    }
                    return;
                case -31:
                    if (uiCallback != null) {
                        uiCallback.reportState(225, "模块超时未响应");
                    }
                    return;
                case -90:
                    BluetoothChannel.releaseLocked();
                    if (uiCallback != null) {
                        // 此处code=1说明配置成功
                        switch (code) {
                            case 01:
                                uiCallback.reportState(114, null);
                                break;
                            case 0x10:
                                uiCallback.reportState(115, "pppoe用户名不正确");
                                break;
                            case 0x14:
                                uiCallback.reportState(115, "系统IO错误");
                                break;
                            case 17:
                                uiCallback.reportState(115, "用户名密码错误");
                                break;
                            case 18:
                                uiCallback.reportState(115, "网络不通");
                                break;
                            case 19:

                                uiCallback.reportState(115, "参数配置有误");
                                break;
                            case 22:
                                uiCallback.reportState(115, "pppoe服务端无响应");
                                break;
                            case 23:
                                uiCallback.reportState(115, "ap身份认证错误");
                                break;
                            case 24:
                                uiCallback.reportState(115, "网络电缆被拔出");
                                break;
                            case 21:
                                uiCallback.reportState(115, "pppoe登入被限制，请稍后再试");
                                break;
                            default:
                                uiCallback.reportState(115, "网络配置失败");
                        }
                    }
                    return;
                // Unlike the negative cases, this one matches a positive result and reports it
                // under the same number, 91.
                case 91:
                    if (AppConfig.debugEnabled) {
                        new StringBuilder().append("收到的已连接到的wifi的相关信息 :-------->").append(content).toString();
                    }
                    BluetoothChannel.releaseLocked();
                    if (uiCallback != null) {
                        uiCallback.reportState(91, (String) content);
                    }
                    return;
                default:
                    return;
            }
        }
    }
    /**
     * Reads engine on every notification, so frames go to whichever handler the enclosing manager
     * holds at that moment.
     */
    public class CallbackForwarder implements NotifyListener {
        @Override
        public void onNotify(int what, int timeout, int weight, Object obj) {
            NetSetManager.this.engine.onData(what, timeout, weight, obj);
        }
    }

    @Override
    public void execute() {
        // Replaces the static frameHandler, so the most recently constructed manager receives all
        // Bluetooth frames.
        BluetoothChannel.frameHandler = new CallbackForwarder();
    }

    public NetSetManager(ResponseHandler aengine) {
        execute();
        this.engine = aengine;
        StatusListener sl = new StatusListener();
        aengine.setListener(sl);
    }


    /**
     * Sends OpenAp with an empty payload and waits up to 1000 ms for the reply. Success means byte
     * 9 of the reply equals 16; an IOException leaves the result false.
     */
    public boolean openAp() throws InterruptedException {
        ProtocolCommand apcmd = ProtocolCommand.OpenAp;
        boolean opened = false;
        byte[] cmds = apcmd.encode(new byte[0]);
        try {
            byte[] response = BluetoothChannel.writeSync(cmds, 1000L);
            Log.e("SuperModuleNetworkSetManager", "AP打开指令下发");
            if (response[9] == 16) {
                opened = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return opened;
    }
    /**
     * Same exchange as openAp, but with CloseAp, and success means byte 9 equals 32.
     */
    public boolean closeAp() throws InterruptedException {
        ProtocolCommand apcmd = ProtocolCommand.CloseAp;
        boolean closed = false;
        byte[] cmds = apcmd.encode(new byte[0]);
        try {
            byte[] response = BluetoothChannel.writeSync(cmds, 1000L);
            Log.e("SuperModuleNetworkSetManager", "AP打开指令下发");
            if (response[9] == 32) {
                closed = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return closed;
    }
    /**
     * Static, so one callback serves every manager and the StatusListener; each setNetworkConfig
     * call replaces it.
     */
    public static SuperModuleNetSetOpenApi.NetResultInfoUiCallback uiCallback;

    /**
     * Builds a JSON request from the concrete configuration type and sends it as a
     * SetNetworkParamOrder frame. The return value only says whether the type was one of the first
     * three handled. An ApConnectBean or any other type is still sent but returns false, and the
     * return value never reflects the device's reply.
     */
    public boolean setNetworkConfig(SuperModuleNetSetOpenApi.BaseNetconfigurate baseNetconfigurate, SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        boolean res = false;
        uiCallback = callback;
        JSONObject obj = new JSONObject();
        try {
            // Each type sets its own networkMode string and copies its fields into the keys shown.
            // NetconfigDefault sends networkMode alone.
            if (baseNetconfigurate instanceof NetconfigDefault) {
                obj.put("networkMode", "0xC2");
                res = true;
            } else if (baseNetconfigurate instanceof WifiCredentials) {
                obj.put("networkMode", "0xC3");
                obj.put("pppoeName", ((WifiCredentials) baseNetconfigurate).ssid);
                obj.put("pppoePassword", ((WifiCredentials) baseNetconfigurate).password);
                res = true;
            } else if (baseNetconfigurate instanceof WifiConfig) {
                obj.put("networkMode", "0xC1");
                obj.put("staticIp", ((WifiConfig) baseNetconfigurate).ssid);
                obj.put("staticMask", ((WifiConfig) baseNetconfigurate).securityPolicy);
                obj.put("staticGateway", ((WifiConfig) baseNetconfigurate).password);
                obj.put("staticDns", ((WifiConfig) baseNetconfigurate).channel);
                res = true;
            } else if (baseNetconfigurate instanceof ApConnectBean) {
                obj.put("networkMode", "0xC4");
                obj.put("apEssid", ((ApConnectBean) baseNetconfigurate).essid);
                obj.put("apPassword", ((ApConnectBean) baseNetconfigurate).password);
                obj.put("apSecurityPolicy", ((ApConnectBean) baseNetconfigurate).securityPolicy);
                obj.put("apFrequency", ((ApConnectBean) baseNetconfigurate).frequency);
                obj.put("apMac", ((ApConnectBean) baseNetconfigurate).mac);
                obj.put("apChannel", ((ApConnectBean) baseNetconfigurate).channel);
            }
            // For these two processes the request is nested under param, so NetconfigDefault
            // becomes {"param":{"networkMode":"0xC2"}}.
            if (ModuleHost.currentProcess == SuperModuleConst.ProcessEnum.Banan113BTProgress || ModuleHost.currentProcess == SuperModuleConst.ProcessEnum.Banan113BTONUProgress) {
                JSONObject obj2 = new JSONObject();
                obj2.put("param", obj);
                obj = obj2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // CommandRunner.toBytes turns the JSON text into the payload, which is written with a
            // 70000 ms timeout.
            BluetoothChannel.write(ProtocolCommand.SetNetworkParamOrder.encode(CommandRunner.toBytes(obj.toString())), 70000L);
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (TimeoutException e3) {
            e3.printStackTrace();
            uiCallback.reportState(225, "通讯超时");
        }
        return res;
    }
}
