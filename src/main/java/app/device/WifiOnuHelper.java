/*
 * Drives an ONU over a Bluetooth channel and a Wi-Fi modem channel. The constructor opens the
 * Bluetooth link from the first argument and builds the platform helper. switchPonType asks the
 * box for its device info, saves it and reports it to the callback, then opens the Wi-Fi
 * connection and runs OnuInitializer, which stop later closes. setWorkMode powers the ONU on or
 * into simulation and starts a static watchdog thread that periodically kicks the device;
 * stopWatchdog, isFault and onBtError end that thread.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;
import app.common.log.WifiConnector;
import app.transceiver.model.TransceiverPlaceholder;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * WiFi交互
 */
public final class WifiOnuHelper extends OnuDeviceBase {

    public OnuSupportFactory.PlatformFeatures modeHelper;
    public Channel device;
    public ModemChannel channel;
    public ONUHelper.Callback callback;
    public Context context;

    public WifiOnuHelper(Context context, String... connectArgs) {
        this.context = context;
        // connectArgs must hold at least one element, which selects the Bluetooth link.
        this.device = BluetoothLink.getInstance(connectArgs[0]);
        device.addCallback(btListener);
        modeHelper = OnuSupportFactory.create(ONUHelper.Platform.BoxBt, device);
    }

    @Override
    public void setCallback(ONUHelper.Callback callback) {
        this.callback = callback;
    }

    public boolean connected = false;


    @Override
    public OnuConst.ErrorNO switchPonType(OnuConst.PonType nextType, boolean fastest) {
        LogUtils2.logInfo("OnuHelperWifi", "ONU初始化-->" + fastest);
        // A null next type turns the heartbeat off; the flag is copied to the Wi-Fi connection
        // below.
        heartbeatEnabled = nextType != null;
        Channel device = this.device;
        BoxPacketType.BoxDeviceInfo boxDeviceInfo;
        LogUtils2.logDebug("OnuHelperWifi", "获取Box的设备信息");
        // 获取box信息
        byte[] bb = BoxPacketType.deviceInfo.buildPacket();
        final long timeOut = 60000;
        try {
            device.write(bb);
            // Waits up to 60 s for the box's JSON reply; a null decode, an I/O error or an
            // interrupt all end in FAIL_BOX_BOOT_ERROR1.
            final byte[] resp = device.read(timeOut);
            boxDeviceInfo = MessageDecoder.decodeJson(resp, BoxPacketType.BoxDeviceInfo.class);
            if (boxDeviceInfo == null) {
                LogUtils2.logError("OnuHelperWifi", timeOut / 1000 + "s内路由器程序未启动，获取AP账号失败");
            } else {
                LogUtils2.logDebug("OnuHelperWifi", "boxDeviceInfo-->" + boxDeviceInfo.toString());
                saveBoxInfo(boxDeviceInfo);
                syncTime(this.device);//校对时间
            }
        } catch (IOException | InterruptedException e) {
            LogUtils2.logException("OnuHelperWifi", e);
            boxDeviceInfo = null;
        }
        if (boxDeviceInfo == null) return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR1;

        // 将蓝牙设备信息回调给UI
        if (callback != null) {
            callback.onBack(boxDeviceInfo);
        }
        try {
            // Pauses 15 s after reporting the box info, before the Wi-Fi step; an interrupt aborts
            // with FAIL_INTERRUPT.
            Thread.sleep(15000);
        } catch (InterruptedException e) {
            LogUtils2.logErrorWithThrowable("OnuHelperWifi", "等待2.4G AP的时候被打断了", e);
            return OnuConst.ErrorNO.FAIL_INTERRUPT;
        }

        // 连接AP
        String ssid = null;
        String password = null;
        if (!TextUtils.isEmpty(ssid)) {
            throw new NullPointerException();
        }
        Log.w("Senter", "can not get wifi cipher type");
        WifiConnector.WifiCipher cipherType = WifiConnector.WifiCipher.WIFICIPHER_INVALID;

        WifiConnection connection = new WifiConnection(context, cipherType, ssid, password);
        connection.heartbeatEnabled = this.heartbeatEnabled;
        channel = connection;
        // reset throws IllegalStateException for an invalid cipher or a failed join, which maps to
        // FAIL_BOX_BOOT_ERROR2; an IOException maps to FAIL_BOX_BOOT_ERROR3.
        if (!connection.isConnected()) {
            try {
                channel.reset();
            } catch (IOException e) {
                LogUtils2.logError("OnuHelperWifi", "创建TelnetClient失败是个什么原因？");
                return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR3;
            } catch (IllegalStateException e) {
                return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR2;
            }
        }

        channel.addCallback(telnetListener);
        final OnuInitializer onuInitializer = new OnuInitializer(context, modeHelper, channel);
        session = onuInitializer;
        final OnuConst.ErrorNO errorNO = onuInitializer.initialize(nextType, fastest, null);
        LogUtils2.logInfo("OnuHelperWifi", "ONU初始化结果-->" + (errorNO == null ? "null" : errorNO.name()));
        return errorNO;
    }

    @Override
    public boolean isBusy() {
        LogUtils2.logDebug("mine", "createChannel");
        // Also refreshes the connected flag that isFault and isOnline read.
        connected = this.device.isConnected();
        if (connected) return true;
        try {
            // A disconnected link is reset and then closed; only an IOException from either call
            // reports false.
            device.reset();
            device.close();
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable("OnuHelperWifi", "createChannel: ", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        return this.device.isConnected();
    }

    @Override
    public boolean applyConfig(TransceiverPlaceholder config) {
        // The config is sent as JSON in an update packet. The reply must arrive within 10 s and
        // match the update type; an I/O error or an interrupt returns false.
        byte[] bb = BoxPacketType.update.buildPacket(JsonUtil.objToString(config));
        Channel device = this.device;
        try {
            device.write(bb);
            final byte[] resp = device.read(10000);
            return BoxPacketType.update.matchesResponse(resp);
        } catch (IOException | InterruptedException e) {
            LogUtils2.logException("OnuHelperWifi", e);
        }

        return false;
    }

    /**
     * keepAlive and pollThread are static, so one flag and one watchdog thread are shared by every
     * instance; the method returns the value it set.
     */
    public static boolean setKeepAlive(boolean keepAlive1) {
        keepAlive = keepAlive1;
        return keepAlive1;
    }

    /**
     * 保存box的参数
     *
     * @param boxDeviceInfo
     */
    public final void saveBoxInfo(BoxPacketType.BoxDeviceInfo boxDeviceInfo) {
        try {
            // Writes the box entries to a private preferences file with apply, which saves in the
            // background; any exception is only logged, so switchPonType carries on.
            SharedPreferences speetSSTSaveSpeedValue2 = context.getSharedPreferences("ST327Seedtest",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = speetSSTSaveSpeedValue2.edit();
            edit.putString("region", null);
            edit.putString("speetSoftVer", "Ver" + (String) null);
            edit.putString("speedmoduleMac", null);
            edit.putString("moduleApSsid", null);

            edit.putString("firmwareMarker", null);
            edit.putString("firmwareSystemVersion", null);

            edit.apply();
            LogUtils2.logDebug("OnuHelperWifi", "保存Box参数成功");
        } catch (Exception e) {
            LogUtils2.logErrorWithThrowable("OnuHelperWifi", "保存Box参数异常", e);
        }
    }

    @Override
    public boolean isFault() {
        // The watchdog is stopped before powering off; with the link down there is nothing to
        // send, and true is returned.
        WifiOnuHelper.this.stopWatchdog();
        if (this.device.isConnected()) {
            LogUtils2.logDebug("OnuHelperWifi", "蓝牙连着呢，发指令关闭");
            final boolean b = modeHelper.powerOff();
            // The Bluetooth listener is removed only when isBusy last saw the link connected; the
            // method returns the result of powerOff.
            if (connected) device.removeCallback(btListener);
            return b;
        }
        return true;
    }

    @Override
    public boolean setWorkMode(ONUHelper.WorkMode workMode) {
        boolean b;

        switch (workMode) {
            case simulate:
                b = modeHelper.startSimulate();
                break;
            case test:
                b = modeHelper.powerOn();
                break;
            default:
                b = false;
        }

        if (b) {
            // stopWatchdog clears keepAlive, so it must run before setKeepAlive(true); in the
            // other order, a new thread would exit at once whenever an old one had existed.
            synchronized (this) {
                stopWatchdog();
                setKeepAlive(true);
                pollThread = new Thread(watchdogTask);
                pollThread.start();
            }
        }

        return b;
    }

    // 跟踪和守护线程
    public static Thread pollThread;
    public static boolean keepAlive = true;
    public Runnable watchdogTask = new Runnable() {
        @Override
        public void run() {
            final String tag = "OnuHelperWifi";
            LogUtils2.logInfo(tag, "ONU踢狗线程开启");
            // Each pass sleeps 240000 ms (4 minutes) and then kicks only if keepAlive is still
            // set, since it may have been cleared during the sleep; a failed kick clears the flag
            // and ends the loop.
            while (keepAlive) {
                try {
                    Thread.sleep(240000);
                } catch (InterruptedException e) {
                    LogUtils2.logInfo(tag, "ONU踢狗线程退出");
                    return;
                }

                if (keepAlive) {
                    if (!WifiOnuHelper.this.modeHelper.kickWatchdog()) {
                        setKeepAlive(false);
                        LogUtils2.logWarn(tag, "踢狗失败了！");
                    }
                }
            }
            LogUtils2.logInfo(tag, "ONU踢狗线程退出");
        }
    };

    @Override
    public void onTelnetError() {
        // A Wi-Fi channel error resets that channel, whereas a Bluetooth error only stops the
        // watchdog.
        channel.reset2();
    }

    @Override
    public void onBtError() {
        stopWatchdog();
    }

    // 停止运行时监测和调整状态
    public final synchronized void stopWatchdog() {
        Thread thread = pollThread;
        // Does nothing when no watchdog runs; clearing keepAlive before the interrupt ends the
        // loop even if the thread is already past its sleep.
        if (thread != null) {
            setKeepAlive(false);
            thread.interrupt();
            pollThread = null;
        }
    }

    @Override
    public synchronized boolean isOnline() {
        LogUtils2.logDebug("mine", "destroyChannel");

        //蓝牙断开连接
        if (!connected) {
            LogUtils2.logDebug("mine", "关闭与单片机的链接");
            device.flush();
            device.removeCallback(btListener);
            connected = false;
            device = null;
        }

        //关闭AP
        if (channel != null) {
            channel.flush();
            channel.removeCallback(telnetListener);
            channel = null;
        }
        LogUtils2.logDebug("mine", "关闭AP的链接");

        return true;
    }

    @Override
    public boolean stop() {
        // session is set by switchPonType and must be an OnuInitializer; when there is none, there
        // is nothing to close.
        if (session == null) return true;
        LogUtils2.logDebug("OnuHelperWifi", "销毁ONU");
        ((OnuInitializer)this.session).close();
        return true;
    }

    /**
     * 时钟校对
     */
    public final void syncTime(Channel device) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        final String format = simpleDateFormat.format(date);
        BoxPacketType.Placeholder placeholder = new BoxPacketType.Placeholder();//用于存放JSON的类
        // Sends an initDevice packet carrying a JSON-serialised Placeholder without waiting for a
        // reply; a write failure is only logged.
        byte[] bb = BoxPacketType.initDevice.buildPacket(JsonUtil.objToString(placeholder));
        try {
            device.write(bb);
            LogUtils2.logDebug("OnuHelperWifi", "Box校时成功");
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable("OnuHelperWifi", "Box校时失败", e);
        }
    }

}
