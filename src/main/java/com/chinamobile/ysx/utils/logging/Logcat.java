package com.chinamobile.ysx.utils.logging;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.chinamobile.ysx.auther.Sign;
import com.chinamobile.ysx.utils.DesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志：按设置输出到 logcat，并保存到 logSavePath 下按日期分的文件
 */
public class Logcat {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;

    private static LogConfig config = new LogConfig();
    private static String encryKey;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static synchronized void initialize(Context context, LogConfig logConfig) {
        config = logConfig;
        byte[] md5 = Sign.getMD5Str(context.getPackageName()).getBytes(StandardCharsets.US_ASCII);
        encryKey = Base64.encodeToString(Arrays.copyOf(md5, 8), Base64.NO_WRAP);
        File[] files = logConfig.logSavePath == null ? null : new File(logConfig.logSavePath).listFiles();
        if (files != null && logConfig.deleteUnusedLogEntriesAfterDays > 0) {
            long oldest = System.currentTimeMillis() - logConfig.deleteUnusedLogEntriesAfterDays * 86400000L;
            for (File f : files) {
                if (f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    public static void i(String tag, String msg) {
        log(INFO, Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        log(WARN, Log.WARN, "W", tag, msg);
    }

    private static synchronized void log(int level, int priority, String name, String tag, String msg) {
        LogConfig c = config;
        if (!c.enableLog) {
            return;
        }
        String where = c.showStackTraceInfo || c.showFileStackTraceInfo ? caller() : "";
        if ((c.logCatLogLevel & level) != 0) {
            Log.println(priority, tag, c.showStackTraceInfo ? where + " " + msg : msg);
        }
        if (!c.autoSaveLogToFile || c.logSavePath == null || (c.fileLogLevel & level) == 0) {
            return;
        }
        Date now = new Date();
        StringBuilder line = new StringBuilder();
        if (c.showFileTimeInfo) {
            line.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)).append(' ');
        }
        if (c.showFilePidInfo) {
            line.append(android.os.Process.myPid()).append(' ');
        }
        if (c.showFileLogLevel) {
            line.append(name).append('/');
        }
        if (c.showFileLogTag) {
            line.append(tag).append(": ");
        }
        if (c.showFileStackTraceInfo) {
            line.append(where).append(' ');
        }
        line.append(msg);
        String text = line.toString();
        if (c.enableEncryLog) {
            try {
                text = DesUtil.encryptDES(text, encryKey);
            } catch (Exception e) {
                return;
            }
        }
        File dir = new File(c.logSavePath);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        try (FileOutputStream out = new FileOutputStream(new File(dir, day + ".log"), true)) {
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("Logcat", "save log: " + e);
        }
    }

    /** 调用 Logcat 的方法，如 YSXSdk.initSDK(YSXSdk.java:180) */
    private static String caller() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().equals(Logcat.class.getName())) {
                return e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1) + "." + e.getMethodName()
                        + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
            }
        }
        return "";
    }
}
