/*
 * Brings the ONU to a logged-in state with the wanted PON type. It can first stage a PON-specific
 * system image, then powers the device on, makes sure the channel is connected, opens a telnet
 * session and logs in with a routine chosen from the banner. After login it reads the device's PON
 * type: a match ends with SUCCESS, while a mismatch sets the new type, logs out and runs the login
 * pass once more. The session and ponController fields carry the result to later callers, and
 * close() tears the session down.
 */
package app.device;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public final class OnuInitializer implements CommandTag {

    public final String logTag = OnuInitializer.class.getName();

    public Context context;
    public OnuSupportFactory.PlatformFeatures config;
    public ModemChannel channel;
    public OnuSession session;
    public OnuConfigurator ponController;

    /**
     * Device failures come back as an ErrorNO value; only an unknown PON type or a session that is
     * null after login throw. A null ponType means login only, with no PON check and no cleaning.
     */
    public OnuConst.ErrorNO initialize(OnuConst.PonType ponType, boolean isClean, AreaCodeInfo areaCodeInfo) {
        int retryTime = 2;
        // Cleaning is part of the PON check, so it is switched off when no type is requested.
        if (ponType == null) isClean = false;
        if (ponType != null && ApiInfo.isPlatformCompatible()) {
            String tag;
            switch (ponType) {
                case GPON:
                    tag = "gpon";
                    break;
                case EPON:
                    tag = "epon";
                    break;
                default:
                    throw new IllegalArgumentException("竟然不知道启动谁，打二十棍:ponType-->" + ponType);
            }
            // Copies the first file in the backup directory that the filter accepts for the tag
            // (for example a name containing "gpon") over upgrade.bin. A missing directory gives a
            // null array, and then nothing is copied.
            String dir = "/data2/onu_sys/" + "sys_back/";
            String regex = ".*" + tag + ".*";
            File[] files = new File(dir).listFiles(new ModuleManager.AuthFileFilter(regex));
            File src = null;
            if (files != null && files.length != 0)
                src = files[0];
            File dest = new File("/data2/onu_sys/" + "upgrade.bin");
            if (src != null) {
                try {
                    OnuInitializer.copyFile(src, dest);
                } catch (IOException e) {
                    LogUtils2.logError("mine", "复制系统文件失败:" +
                            "src-->" + src.toString() +
                            "\n" + "dest-->" + dest);
                }
            }
        }

        LogUtils2.logDebug(logTag, "开始初始化ONU");
        OnuState.getInstance();
        if (!config.isPowered()) {
            if (!config.powerOn())
                return OnuConst.ErrorNO.FAIL_POWER_ON_ERROR;
            try {
                // After power-on there is a fixed 10 s wait before the channel is touched; an
                // interrupt during the wait returns FAIL_INTERRUPT.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                return OnuConst.ErrorNO.FAIL_INTERRUPT;
            }
        }
        if (session != null) {
            session.logout();
        }
        if (!channel.isConnected()) {
            boolean connected = true;
            try {
                channel.reset();
            } catch (IOException e) {
                connected = false;
            }
            if (!connected) {
                // When the reset fails, the device is powered off and the channel flushed, so the
                // next call starts again from power-off.
                config.powerOff();
                channel.flush();
                return OnuConst.ErrorNO.FAIL_CHANNEL_ERROR;
            }
        }
        session = new OnuSession(context, channel, config);
        OnuConst.ErrorNO successInitialized = OnuConst.ErrorNO.FAIL_INIT_TIMEOUT;
        // There are at most two passes, and the second only runs to log in again after the PON
        // type was changed. The post-decrement leaves the counter at -1 once both passes are used.
        while (retryTime-- > 0) {
            OnuSession onuSession = session;
            // The session's monitor is held for the whole login attempt.
            synchronized (onuSession) {
                TelnetConnection connection = onuSession.channel;
                if (connection != null && connection.isConnected()) {
                    // Clearing the flag here means only a cancel raised after this point stops the
                    // loop.
                    onuSession.cancelled = false;
                    long startTime = SystemClock.elapsedRealtime();
                    // Keep trying to log in until timeout or cancellation
                    while (true) {
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        // Gives up after 120 s of elapsedRealtime, which keeps counting through
                        // device sleep. It reports FAIL_INTERRUPT if the session was cancelled and
                        // FAIL_INIT_TIMEOUT otherwise.
                        if (elapsed > 120000 || onuSession.cancelled) {
                            if (!onuSession.cancelled)
                                successInitialized = OnuConst.ErrorNO.FAIL_INIT_TIMEOUT;
                            else
                                successInitialized = OnuConst.ErrorNO.FAIL_INTERRUPT;
                            break;
                        }
                        LogUtils2.logInfo("OnuSession", "链接ONU耗时-->" + TimeUnit.MILLISECONDS.toSeconds(elapsed) + "s");
                        try {
                            TelnetConnection current = onuSession.channel;
                            if (current != null) {
                                // If the channel has dropped since the check above, the pass ends
                                // with FAIL_CHANNEL_ERROR instead of retrying.
                                if (!current.isConnected()) {
                                    successInitialized = OnuConst.ErrorNO.FAIL_CHANNEL_ERROR;
                                    break;
                                }
                                onuSession.channel.open();
                            }
                        } catch (SocketException e) {
                            // SocketException is caught ahead of IOException because it is a
                            // subclass of it. This branch waits 1 s before reopening, while other
                            // IOExceptions retry at once, limited only by the 120 s cap.
                            LogUtils2.logError("OnuSession", "login 失败！");
                            try {
                                Thread.sleep(1000);
                                continue;
                            } catch (InterruptedException interrupted) {
                                successInitialized = OnuConst.ErrorNO.FAIL_INTERRUPT;
                                break;
                            }
                        } catch (IOException e) {
                            LogUtils2.logErrorWithThrowable("OnuSession", "链接->IOException", e);
                            continue;
                        }
                        try {
                            // Waits up to 10 s for the login prompt; the banner text read so far
                            // decides which login routine runs.
                            String welcome = onuSession.readUntil(10000, new String[]{"ogin:"});
                            LogUtils2.logDebug("OnuSession", "Telnet Welcome Info-->" + welcome);
                            // Pick the login procedure from the telnet banner
                            boolean loggedIn;
                            // Banners are tested in this order, and an unrecognised banner gives
                            // false without calling any login routine.
                            if (welcome.contains("X460") || welcome.contains("X660"))
                                loggedIn = onuSession.loginX460(welcome);
                            else if (welcome.contains("BCM96838 Broadband Router"))
                                loggedIn = onuSession.loginBcm96838();
                            else if (welcome.contains("BCM96848 Broadband Router"))
                                loggedIn = onuSession.loginBcm96848();
                            else if (welcome.contains("tc login:"))
                                loggedIn = onuSession.loginTc();
                            else if (welcome.contains("senterpon3"))
                                loggedIn = onuSession.loginPon3();
                            else
                                loggedIn = welcome.contains("senterpon4") && onuSession.loginPon4();
                            if (loggedIn) {
                                successInitialized = OnuConst.ErrorNO.SUCCESS;
                                break;
                            }
                        } catch (Exception e) {
                            LogUtils2.logException("OnuSession", e);
                        }
                        // Only one login is tried per pass: a false result or any exception after
                        // the banner ends the loop with FAIL_RECOGNISE_ERROR.
                        LogUtils2.logError("OnuSession", "telnet链接成功，但是不能登录上");
                        successInitialized = OnuConst.ErrorNO.FAIL_RECOGNISE_ERROR;
                        break;
                    }
                } else {
                    Log.e("OnuSession", "login: 网络异常");
                    successInitialized = OnuConst.ErrorNO.FAIL_CHANNEL_ERROR;
                }
            }
            if (successInitialized != OnuConst.ErrorNO.SUCCESS)
                return successInitialized;
            if (session == null)
                throw new IllegalStateException("Session is not created,PLS init first.");
            ponController = session.client.module;

            // 不需要设置PON类型
            if (ponType == null)
                return OnuConst.ErrorNO.SUCCESS;
            // PON架构一致
            OnuConst.PonType pon;
            try {
                pon = ponController.getPonType();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                // When the type cannot be read it is taken as GPON, so a GPON request then counts
                // as a match.
                pon = OnuConst.PonType.GPON;
            }
            if (pon != null) OnuState.getInstance().ponType = pon;
            if (ponType == pon) {
                if (isClean) {
                    try {
                        // Cleaning errors are ignored, and the call still returns SUCCESS.
                        ponController.restoreConfig(null);
                    } catch (Exception ignored) {
                    }
                }
                return OnuConst.ErrorNO.SUCCESS;
            }
            // 设置PON类型
            try {
                // After a type change the session is logged out, so the next pass logs in again on
                // the same session object. A false result ends with FAIL_SET_PON_TYPE.
                final boolean setPon = ponController.setPonType(ponType);
                session.logout();
                if (!setPon)
                    return OnuConst.ErrorNO.FAIL_SET_PON_TYPE;
            } catch (IOException | InterruptedException e) {
                LogUtils2.logException(logTag, e);
                return OnuConst.ErrorNO.FAIL_SET_PON_TYPE;
            }
        }
        // The loop only falls through once the counter reaches -1, that is after two passes that
        // each had to change the PON type, and this is reported as FAIL_INIT_TIMEOUT.
        if (retryTime < 0) {
            LogUtils2.logError(logTag, "FAIL_INIT_TIMEOUT");
            return OnuConst.ErrorNO.FAIL_INIT_TIMEOUT;
        }
        return OnuConst.ErrorNO.SUCCESS;
    }

    public OnuInitializer(Context context, OnuSupportFactory.PlatformFeatures config, ModemChannel channel) {
        this.context = context;
        this.config = DeviceUtils.requireNonNull(config);
        this.channel = DeviceUtils.requireNonNull(channel);
    }

    /**
     * Copies src to dest through a 5 KB buffer, truncating any existing dest. Both streams are
     * closed in finally, and I/O errors propagate to the caller.
     */
    public static void copyFile(File src, File dest) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] bytes = new byte[1024 * 5];
            int len;
            while ((len = in.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            out.flush();
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * Synchronized on this instance. Logging out and clearing session makes a second call do
     * nothing, and the method always returns true.
     */
    public synchronized boolean close() {
        if (session != null) {
            session.logout();
            session = null;
        }
        return true;
    }
}
