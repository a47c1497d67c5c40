/*
 * Shared base for ONU devices. The static create picks the Bluetooth box, Wi-Fi box or PDA helper
 * for a platform. Two ResultListeners watch the telnet and Bluetooth channels and turn their
 * errors into onuStateListener.onConnectionError, with channel 0 for telnet and 1 for Bluetooth.
 * When telnet goes idle, onCancel runs heartbeats through getSessionHandle. getSessionHandle needs
 * session to be an OnuInitializer whose inner session exists. stop closes that initializer.
 */
package app.device;

import android.content.Context;

import app.common.log.LogUtils2;
import app.transceiver.model.TransceiverPlaceholder;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.ONUHelper;

import java.io.IOException;

public abstract class OnuDeviceBase implements OnuDevice {
    public CommandTag session;

    /**
     * Volatile so a listener set on one thread is seen by channel callbacks on another.
     */
    public volatile   ONUHelper.OnuStateListener onuStateListener;
    /**
     * Idle heartbeats run only while this is true. It is cleared after a failed heartbeat, so a
     * dead link is reported once.
     */
    public            boolean                    heartbeatEnabled = false;
    public ResultListener telnetListener = new ResultListener() {
        @Override
        public void onError(Exception throwable) {
            LogUtils2.logError("ONU", "检测到telnet异常");
            onTelnetError();

            if (onuStateListener != null) {
                LogUtils2.logInfo("ONU", "telnet异常，通知监听");
                try {
                    // Fault checking runs first, and any exception from it is dropped so the
                    // listener is still told.
                    isFault();
                } catch (Exception ignore) {
                }
                onuStateListener.onConnectionError(throwable, 0);
            } else {
                LogUtils2.logWarn("ONU", "telnet异常，没有监听");
            }
        }

        @Override
        public void onStart() {
            LogUtils2.logDebug("ONU", "sessionOpened: ");
        }

        @Override
        public void onResult(Object message) {
        }

        @Override
        public void onCancel() {
            if (!heartbeatEnabled) {
                return;
            }
            LogUtils2.logDebug("ONU", "telnet通道空闲了");
            // 最多尝试三次心跳
            int i;
            // Makes at most three heartbeat attempts. i counts down on each failure, and a success
            // stops the loop with i above zero. Three failures leave i at 0. Fail, fail, succeed
            // leaves i at 1 and sends no error.
            for (i = 3; i > 0 && !heartbeatSucceeded(OnuDeviceBase.this); i--) {
                System.err.println("telnet 发送心跳异常！");
            }
            if (i <= 0) {
                System.err.println("telnet 心跳失败！");
                // Goes through this listener's own onError, so onTelnetError and the state
                // listener both run.
                telnetListener.onError(new IOException("心跳失败"));
                heartbeatEnabled = false;
            }
        }

        @Override
        public void onProgress(Object message) {
            LogUtils2.logDebug("ONU", "messageReceived: " + message);
        }

        @Override
        public void onFinish() {
            LogUtils2.logDebug("ONU", "sessionClosed: ");
        }

        @Override
        public void onRetry() {
            LogUtils2.logDebug("ONU", "sessionCreated: ");
        }
    };

    /**
     * extra is passed only to the two box helpers. PDA creation first checks that the platform is
     * compatible and throws RuntimeException otherwise.
     */
    public static OnuDevice create(Context context, ONUHelper.Platform platform, String... extra) {
        switch (platform) {
            case BoxBt:
                return new BoxOnuHelper(context, extra);
            case BoxWifi:
                return new WifiOnuHelper(context, extra);
            case Pda:
                if (!ApiInfo.isPlatformCompatible()) {
                    throw new RuntimeException("检查到非示例PDA平台运行");
                }
                return new PdaOnuHelper(context);
            default:
                throw new IllegalStateException("不支持的平台");
        }
    }
    /**
     * Hook that subclasses can override; it runs before the state listener is notified.
     */
    public void onTelnetError() {}

    public void onBtError() {}

    public ResultListener btListener = new ResultListener() {
        @Override
        public void onError(Exception message) {
            LogUtils2.logError("ONU", "BT通道异常断开！");
            onBtError();
            if (session != null) {
                // Clears the inner session's login flag, so later use must log in again after the
                // Bluetooth drop.
                OnuSession cmdSession = ((OnuInitializer) session).session;
                if (cmdSession != null) {
                    cmdSession.loggedIn = false;
                }
            }
            if (onuStateListener == null) {
                LogUtils2.logWarn("ONU", "BT异常，没有监听");
            } else {
                LogUtils2.logInfo("ONU", "BT异常，通知监听");
                onuStateListener.onConnectionError(message, 1);
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(Object message) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onProgress(Object message) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onRetry() {

        }
    };

    /**
     * Throws IllegalStateException until initialization has set session and its inner session.
     * heartbeatSucceeded turns that into false.
     */
    public OnuConfigurator getSessionHandle() {
        if (session == null) {
            throw new IllegalStateException("状态不合法，请先初始化ONU");
        }
        OnuSession session = ((OnuInitializer) this.session).session;
        if (session == null) {
            throw new IllegalStateException("Session is not created,PLS init first.");
        }
        return session.client.module;
    }

    public static boolean heartbeatSucceeded(OnuDeviceBase device) {
        try {
            return device.getSessionHandle().sendHeartbeat();
        } catch (Exception ignore) {
            LogUtils2.logError("ONU", "发送心跳异常");
        }
        return false;
    }

    @Override
    public boolean applyConfig(TransceiverPlaceholder config) {
        // Accepts any config without applying it.
        return true;
    }

    @Override
    public void setCallback(ONUHelper.Callback callback) {

    }

    @Override
    public boolean stop() {
        // session must already be set; unlike getSessionHandle, this method does not check it
        // first.
        LogUtils2.logDebug("ONU", "销毁ONU");
        ((OnuInitializer) session).close();
        return true;
    }

}
