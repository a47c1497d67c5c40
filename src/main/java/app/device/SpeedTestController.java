/*
 * Drives a speed-test module over BluetoothChannel. The constructor installs an
 * EngineEventForwarder as the channel's frame handler, which passes every notification to the
 * ResponseHandler engine, and the engine reports decoded events to SpeedTestEventHandler. That
 * handler turns command codes into UI callback reports and releases the channel lock for several
 * of them. startTest, applyConfig and isConnected wrap JSON parameters as {"param": ...}, encode
 * them as protocol commands and write them with a timeout argument of 60 * 1000. The UI callback,
 * region code, power-off flag and instance are static, so every controller shares them.
 */
package app.device;

import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestController implements SpeedTestApi {
    /**
     * Static and overwritten by each constructor; the event handler reads it for every report.
     */
    public static SpeedTestOpenApi.UICallback uiCallback;
    public ResponseHandler engine = null;
    /**
     * Stays -1 until a -87 event stores its status here; isConnected refuses to send a stop while
     * it is still -1.
     */
    public static int regionCode = -1; // 地址区域号的标识
    /**
     * Set through setPowerOffPending and consumed by the next -88 event, which clears it.
     */
    public static boolean powerOffPending = false; // 是否正在准备关机
    public static SpeedTestController instance = null;

    /**
     * execute() installs the forwarder before engine is assigned; the forwarder reads engine on
     * every notification rather than capturing it.
     */
    public SpeedTestController(ResponseHandler speedTestEngine, SpeedTestOpenApi.UICallback callback) {
        execute();
        engine = speedTestEngine;
        engine.setListener(new SpeedTestEventHandler());
        uiCallback = callback;
        instance = this;
    }

    @Override
    public void execute() {
        // Replaces a static handler, so the controller constructed last receives all channel
        // frames.
        BluetoothChannel.frameHandler = new EngineEventForwarder();
    }


    /**
     * Inner class so that it can reach the enclosing controller's engine field.
     */
    public class EngineEventForwarder implements NotifyListener {
        @Override
        public void onNotify(int event, int param1, int param2, Object data) {
            engine.onData(event, param1, param2, data);
        }
    }

    /**
     * Static nested class, so it depends only on the static callback, region code and power-off
     * fields.
     */
    public static class SpeedTestEventHandler extends EventHandler {
        @Override
        public void handleEvent(int command, int status, int param, Object data) {
            boolean debugEnabled = AppConfig.debugEnabled;
            // The command is narrowed to a byte, so 0xA6 (166) becomes -90 and matches the
            // network-setting case.
            switch ((byte) command) {
                case -90: // 网络参数设置结果
                    if (uiCallback == null) {
                        return;
                    }
                    // status=1:表示网络配置成功，其他值表示失败原因
                    if (status == 1) {
                        uiCallback.ReportTest(114, null);
                    } else {
                        String errorInfo;
                        if (status == 0x13) {
                            errorInfo = "参数配置有误";
                        } else if (status == 0x11) {
                            errorInfo = "用户名密码错误";
                        } else if (status == 0x12) {
                            errorInfo = "网络不通";
                        } else {
                            errorInfo = "网络配置失败";
                        }
                        // Failure statuses 0x13, 0x11 and 0x12 get specific messages, and any
                        // other non-1 status gets the generic one; all of them are reported with
                        // code 115.
                        uiCallback.ReportTest(115, errorInfo);
                    }
                    // Breaking rather than returning lets control reach the lock release after the
                    // switch.
                    break;

                case -63: {  // 时间同步参数请求，回复当前时间
                    JSONObject paramJsonRoot = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    Date currentTime = new Date();
                    // The time goes out as 14 digits, year through seconds, in the device's
                    // default time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    String timeStamp = formatter.format(currentTime);
                    try {
                        jsonObject.put("time", timeStamp);
                        paramJsonRoot.put("param", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    byte[] order = ProtocolCommand.GetCurrentTimeOrder.encode(CommandRunner.toBytes(paramJsonRoot.toString()));
                    try {
                        // writeOnly is used here, so the handler does not wait for a reply to the
                        // time answer.
                        BluetoothChannel.writeOnly(order);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case -88:
                    if (uiCallback == null) {
                        return;
                    }

                    // While a power-off is pending, the next -88 event clears the flag and reports
                    // power-off instead of reading data as a result.
                    if (powerOffPending) {
                        // 用于发出准备关机的消息
                        setPowerOffPending(false);
                        uiCallback.powerOffReport();
                    } else {
                        // Otherwise data must be a SpeedTestResultBean, and its result is reported
                        // with code 168.
                        SpeedTestResultBean resultData = (SpeedTestResultBean) data;
                        SpeedTestOpenApi.SpeedTestResult outputData = resultData.toOpenApiResult(resultData);
                        uiCallback.speedTestResultReport(168, outputData);
                    }
                    break;

                case 12:
                    if (uiCallback == null) {
                        break;
                    }
                    // Intermediate results pass the event status through unchanged as the report
                    // code.
                    SpeedTestResultBean resultData = (SpeedTestResultBean) data;
                    SpeedTestOpenApi.SpeedTestResult outputData = resultData.toOpenApiResult(resultData);
                    uiCallback.speedTestResultReport(status, outputData);
                    String logData = "准备发到界面的数据--》" + outputData.speedResult;
                    String logBean = "准备发到界面的数据--》" + resultData.currentSpeed + ";" + resultData.downAvgSpeed;
                    // Status 0 returns without releasing the lock; any other status breaks to the
                    // release below.
                    if (status == 0) {
                        return;
                    }
                    break;
                case -87:                 // 带有地域号的命令
                    // 如果ui为空就直接退出
                    if (uiCallback == null) {
                        return;
                    }
                    // 此时获取到的是SpeedModuleData  用于返回至上层使用
                    regionCode = status;
                    uiCallback.speedModulePropertyReport((SpeedModuleData) data);
                    String msg = "收到区域号：" + regionCode;
                    // Returns without releasing the lock.
                    return;
                case -31: // 模块超时未响应
                    uiCallback.ReportTest(225, "模块超时未响应");       // 上报超时信息
                    return;
                case 46:           // 测速停止信息，需要释放通信锁
                    if (uiCallback == null) {
                        return;
                    }
                    // Cases 46 and 62 release the lock themselves before returning.
                    BluetoothChannel.releaseLocked();
                    uiCallback.ReportTest(17, "" + status);
                    return;
                case 62:      // 开始测速超时停止信息
                    if (uiCallback == null) {
                        return;
                    }
                    BluetoothChannel.releaseLocked();
                    // The message is CommandRunner.toHex of the status byte, a dash and then param
                    // in decimal.
                    String timeOutMeg = CommandRunner.toHex(new byte[]{(byte) status}) + "-" + param;
                    uiCallback.ReportTest(227, timeOutMeg);
                    return;
                default:
                    return;
            }

            // Only reached by a break: from -90 and -88 with a callback set, from -63, and from 12
            // with a non-zero status or no callback.
            BluetoothChannel.releaseLocked();
        }
    }


    @Override
    public boolean startTest(SpeedTestOpenApi.NetSpeedTestConfigBean mTestConfigBean) {
        JSONObject paramJsonRoot = new JSONObject();
        JSONObject paramJsonItem = new JSONObject();
        try {
            // A speedTestOrder that parses as JSON is sent as the parameter object; any other text
            // is wrapped as {"zjparam": order}.
            try {
                paramJsonItem = new JSONObject(mTestConfigBean.speedTestOrder);
            } catch (JSONException e) {
                e.printStackTrace();
                paramJsonItem.put("zjparam", mTestConfigBean.speedTestOrder);
            }
            paramJsonRoot.put("param", paramJsonItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] order = ProtocolCommand.StartSpeedTest.encode(CommandRunner.toBytes(paramJsonRoot.toString()));        // 与模块进行通信，开始测速
        try {
            BluetoothChannel.write(order, 60 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (TimeoutException e) {
            e.printStackTrace();
            // Only a timeout reaches the UI; an IOException returns false.
            uiCallback.ReportTest(225, "通讯超时");       // 上报超时信息
        }


        // Returned after a timeout as well, so false means only an I/O failure.
        return true;
    }

    @Override
    public boolean applyConfig(SpeedTestOpenApi.Netconfigurate nc) {
        boolean isSuccess = false;

        JSONObject paramJsonRoot = new JSONObject();
        JSONObject paramJsonItem = new JSONObject();
        try {
            // networkMode is chosen by type: NetconfigDefault sends "0xC2", WifiCredentials sends
            // "0xC3" with ssid and password as the PPPoE name and password, and WifiConfig sends
            // "0xC1" with ssid, securityPolicy, password and channel as the static IP, mask,
            // gateway and DNS.
            if (nc instanceof NetconfigDefault) {
                paramJsonItem.put("networkMode", "0xC2");
                isSuccess = true;

            } else if (nc instanceof WifiCredentials) {
                paramJsonItem.put("networkMode", "0xC3");
                paramJsonItem.put("pppoeName", ((WifiCredentials) nc).ssid);
                paramJsonItem.put("pppoePassword", ((WifiCredentials) nc).password);
                isSuccess = true;
            } else if (nc instanceof WifiConfig) {
                paramJsonItem.put("networkMode", "0xC1");
                paramJsonItem.put("staticIp", ((WifiConfig) nc).ssid);
                paramJsonItem.put("staticMask", ((WifiConfig) nc).securityPolicy);
                paramJsonItem.put("staticGateway", ((WifiConfig) nc).password);
                paramJsonItem.put("staticDns", ((WifiConfig) nc).channel);
                isSuccess = true;
            }
            // For any other type, isSuccess stays false, yet the command is still sent with an
            // empty param object.
            paramJsonRoot.put("param", paramJsonItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] order = ProtocolCommand.SetNetworkParamOrder.encode(CommandRunner.toBytes(paramJsonRoot.toString()));            // 进行网络设置
        try {
            BluetoothChannel.write(order, 60 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure forces false, while a timeout keeps the type-based result and reports
            // code 225.
            isSuccess = false;
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(225, "通讯超时");       // 上报超时信息
        }


        return isSuccess;
    }


    @Override
    public boolean parseResult(JSONObject result) {
        return false;
    }

    /**
     * 设置准备关机的标志
     */
    public static boolean setPowerOffPending(boolean pending) {
        powerOffPending = pending;
        // Returns the flag just stored.
        return powerOffPending;
    }

    /**
     * 区域号有效时发送停止测速指令
     */
    @Override
    public boolean isConnected() {
        // -1 means no -87 event has delivered a region code yet; this is reported to the UI with
        // code 226.
        if (regionCode == -1) {
            uiCallback.ReportTest(226, "协议未获有效匹配");    // 无法获取有效协议
            return false;
        }

        // For this region code, no stop command is sent and false is returned without a UI report.
        if (regionCode == 310000) {
            return false;
        }

        // The stop command has an empty payload; true is returned after sending, even on an I/O
        // error or a timeout.
        byte[] order = ProtocolCommand.StopSpeedTestOrder.encode(new byte[0]);        // 停止测速
        try {
            BluetoothChannel.write(order, 60 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(225, "通讯超时");       // 上报超时信息
        }

        return true;
    }
}
