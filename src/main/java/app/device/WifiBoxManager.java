/*
 * Runs the PDA side of the link to a WiFi 6 adapter box. A TCP server receives box events;
 * DispatchRelay sends them either straight to UiEventListener or through the NotifyHandler
 * ResponseHandler, and UiEventListener turns them into calls on the shared WifiBoxUiCallback.
 * Requests such as network configuration go out through sendBytes, after which startTimer waits on
 * the static responded flag that UiEventListener raises when a reply arrives, and reports a
 * timeout otherwise. State lives in static fields shared with the singleton, and shutdown tears
 * the server down and clears the singleton so getInstance builds a fresh one.
 */
package app.device;

import android.util.Log;

import app.netconfig.ApConnectBean;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.Wifi6BoxOperApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiBoxManager {
    /**
     * Receives non-connection events from DispatchRelay; shutdown sets it to null, after which
     * those events are dropped.
     */
    public ResponseHandler handler = null;
    /**
     * Static, so every instance and the timer share whichever callback the last shutdown or
     * sendNetworkConfig call stored.
     */
    public static Wifi6BoxOperApi.WifiBoxUiCallback uiCallback;
    /**
     * Lazily created singleton; shutdown resets it to null.
     */
    public static WifiBoxManager instance;
    //-----UI thread notification----
    public UiEventListener uiListener;

    public DispatchRelay dispatcher;
    /**
     * Timing values shared by sendBytes and the timer task; the timer overwrites them each time it
     * starts.
     */
    public static long startTime = 0;
    public static long currentTime = 0;
    public static long elapsedTime = 0;
    /**
     * Read by shutdown, which waits while it is 0 and treats 1 as the state that may also need a
     * network stop; shutdown resets it to 0.
     */
    public static int hardwareState;
    /**
     * Cached pool that runs each timer task on its own thread.
     */
    public ExecutorService executor;
    /**
     * Set on the TCP connect event and cleared on disconnect; sendNetworkConfig refuses to send
     * while it is false.
     */
    public boolean connected = false;
    public TcpSocketServer2 tcpServer;


    public WifiBoxManager() throws IOException {
        dispatcher = new DispatchRelay();
        // The port comes from system property wifibox.port and defaults to 33888 when that is
        // unset or not a number; an IOException from the server propagates out of the constructor.
        tcpServer = new TcpSocketServer2(dispatcher, Integer.getInteger("wifibox.port", 33888));
        Log.v("WifiBox2PdaManager", "TCP服务起");
        uiListener = new UiEventListener();
        // Decoded results from NotifyHandler flow into the same uiListener that handles connection
        // events.
        handler = new NotifyHandler(uiListener);
        Log.v("WifiBox2PdaManager","初始化解析类");
        executor = Executors.newCachedThreadPool();
    }

    /**
     * On IOException getInstance returns null and leaves instance null, so a later call tries
     * again.
     */
    public static WifiBoxManager getInstance() {
        if (instance == null) {
            try {
                instance = new WifiBoxManager();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("WifiBox2PdaManager", "单例WifiBox2PdaManager生成失败，查看是否端口占用？");
                return null;
            }
            Log.d("WifiBox2PdaManager", "单例WifiBox2PdaManager生成，TCP服务起成功");
        }
        return instance;
    }

    public boolean shutdown(int flag, Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) throws IOException {
        this.uiCallback = uiCallback;
        // Raising responded first ends any running timer loop at its next check, so no timeout
        // report follows the shutdown.
        responded = true;
        if (hardwareState == 0) {
            //避免硬件还没初始化完成通信，就进行关闭操作
            int wait = 0;
            // Polls every 500 ms at most 40 times, about 20 s, then goes on whatever the state is.
            while (hardwareState == 0) {
                if (wait >= 40) break;
                else {
                    try {
                        Thread.sleep(500);
                        wait++;
                        Log.e("WifiBox2PdaManager", "等待硬件初始化完成");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Both branches stop the server, clear the handlers and the singleton, and report 134;
        // only state 1 may also stop the network.
        if (hardwareState == 1) {
            tcpServer.stop();
            // flag 1 keeps the network running.
            if (flag != 1) {
                NetworkManager.stopNetwork();
            }
            tcpServer = null;
            dispatcher = null;
            handler = null;
            MessageRouter.handler = null;
            hardwareState = 0;
            // Clearing the singleton means the next getInstance opens a new server.
            instance = null;
            // Uses the static callback stored above, so the uiCallback argument must be non-null.
            WifiBoxManager.uiCallback.destroyWifiBoxReport(134);
            return true;
        } else {
            tcpServer.stop();
            tcpServer = null;
            dispatcher = null;
            handler = null;
            MessageRouter.handler = null;
            hardwareState = 0;
            instance = null;
            WifiBoxManager.uiCallback.destroyWifiBoxReport(134);
            return true;
        }
    }


    public boolean sendNetworkConfig(SpeedTestOpenApi.Netconfigurate netInfo, Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) throws Exception {
        // The disconnect report goes to the callback stored earlier, not to the argument, because
        // this check runs before the argument is saved.
        if (!connected) {
            WifiBoxManager.uiCallback.reportState(136, "wifi6转接盒与pda断开连接");
            return false;
        }
        this.uiCallback = uiCallback;
        JSONObject js = new JSONObject();
        try {
            // Only ApConnectBean fields are written; other Netconfigurate types are sent as an
            // empty JSON object.
            if (netInfo instanceof ApConnectBean) {
                js.put("networkMode", "0xC4");
                js.put("apEssid", ((ApConnectBean) netInfo).essid);
                js.put("apPassword", ((ApConnectBean) netInfo).password);
                js.put("apSecurityPolicy", ((ApConnectBean) netInfo).securityPolicy);
                js.put("apFrequency", ((ApConnectBean) netInfo).frequency);
                js.put("apMac", ((ApConnectBean) netInfo).mac);
                js.put("apChannel", ((ApConnectBean) netInfo).channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendBytes(ProtocolCommand.SetNetworkParamOrder.encodeStrings(js.toString()));
        // 166 is not 135, so a timeout here reports state 225 rather than an init failure; 166 as
        // a byte is -90, the AP configuration feedback event that stops the timer.
        startTimer(166, 30000);//等待配置结果，超时30s
        // The outcome arrives later through connectApReport; the return value is false on both
        // paths.
        return false;
    }

    public static class DispatchRelay implements NotifyListener {
        @Override
        public void onNotify(int event, int length, int extra, Object obj) {
            if (instance != null) {
                // Events 135 and 136 are connection changes; cast to byte in UiEventListener they
                // become -121 (connected) and -120 (disconnected).
                if (event == 135 || event == 136) {
                    instance.uiListener.handleEvent(event, 0, 0, null);
                } else {
                    // Once shutdown clears handler, other events are discarded.
                    if (instance.handler == null) return;
                    instance.handler.onData(event, length, extra, obj);
                }
            }
        }
    }

    public final boolean sendBytes(byte[] data) {
        boolean status = false;
        // Sending needs an accepted peer stream, an open server socket and a non-empty array; the
        // send runs on a new TcpSendThread instead of the caller's thread.
        if (tcpServer.outputStream != null && tcpServer.serverSocket != null && data.length > 0) {
            new TcpSendThread(tcpServer, data).start();//对方连接好后才能发送数据
            status = true;
        } else  if (AppConfig.debugEnabled)
            ;
        // Timing is reset even when nothing was sent.
        startTime = System.currentTimeMillis();
        currentTime = startTime;
        return status;
    }

    /**
     * Shared handshake between the timer task and UiEventListener: the timer clears it on start
     * and polls it, while handled events and shutdown set it.
     */
    public static boolean responded = false;

    /**
     * caseIndex only chooses the timeout report: 135 reports init failure 137, and any other value
     * reports state 225.
     */
    public void startTimer(final int caseIndex, final int threadSleepTime) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int timeout = threadSleepTime;
                Log.v("WifiBox2PdaManager", "计时器计时开始，本次计时" + timeout);
                startTime = System.currentTimeMillis();
                currentTime = startTime;
                responded = false;
                elapsedTime = currentTime - startTime;
                // Checks once a second, so a timeout is noticed up to about a second late.
                // Example: with 30000 ms and no reply, the loop exits once elapsed passes 30000
                // and the report fires; a reply at 12 s ends it with elapsed near 12000 and no
                // report.
                while (!responded && elapsedTime <= timeout) {
                    currentTime = System.currentTimeMillis();
                    elapsedTime = currentTime - startTime;
                    try {
                        Thread.sleep(1000);//计时精度1秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A timer stopped by responded before the deadline falls through without
                // reporting.
                if (elapsedTime >= timeout) {
                    Log.e("WifiBox2PdaManager", "通讯超时");
                    responded = true;
                    if (caseIndex == 135) {
                        uiCallback.initWifiBoxReport(137);
                    } else {
                        uiCallback.reportState(225, "请重新尝试");
                    }
                }
            }
        });
    }


    public class UiEventListener extends EventHandler {
        @Override
        public void handleEvent(int event, int status, int extra, Object data) {
            // Cast to byte so wire values above 127 match the negative cases, for example 177
            // matches -79 and 166 matches -90.
            switch ((byte) event) {
                case -79://扫描接入点返回信息
                    if (status == 1) {
                        Log.v("WifiBox2PdaManager", "收到的wifi线程停止");
                    }
                    // Forwarded whatever the status; status 1 only adds a log line.
                    uiCallback.scanApReport(177, (String) data);
                    Log.v("WifiBox2PdaManager", "收到的wifi :-------->" + data);
                    break;
                case -90://接入点配置反馈
                    // Without a stored callback the event is dropped and responded stays
                    // unchanged, so a running timer keeps counting.
                    if (uiCallback == null) return;
                    if (status == 1) {
                        uiCallback.connectApReport(114, "ap连接成功");
                    } else {
                        String connect_message = "网络配置失败";
                        // Known failure codes pick a specific message; any other code keeps the
                        // generic text.
                        if (status == 17) {
                            connect_message = "用户名密码错误";
                        } else if (status == 19) {
                            connect_message = "参数配置有误";

                        } else if (status == 19) {
                            connect_message = "未解析出配置参数";

                        } else if (status == 20) {
                            connect_message = "系统IO错误";


                        } else if (status == 23) {
                            connect_message = "ap身份认证错误";

                        } else if (status == 24) {
                            connect_message = "网络电缆被拔出";

                        }
                        uiCallback.connectApReport(115, connect_message);
                    }
                    break;
                case -120:
                    uiCallback.reportState(136, "wifi6转接盒与pda断开连接");
                    connected = false;
                    // Returns before setting responded, so a disconnect does not stop a running
                    // timer.
                    return;
                case -121://TCP连接成功
                    uiCallback.reportState(135, "wifi6转接盒与pda连接成功");
                    // Init success is reported only once the TCP link is up.
                    uiCallback.initWifiBoxReport(135);//连接成功后才回调初始化成功
                    connected = true;
                    break;
                case 106:
                    uiCallback.reportUpdateState(106, status, (String) data);
                    break;
                case 107:
                    uiCallback.reportUpdateState(107, status, (String) data);
                    break;
                default:
                    // Unlisted events return early and leave any running timer going.
                    return;
            }
            responded = true;//停止计时器
        }
    }


}
