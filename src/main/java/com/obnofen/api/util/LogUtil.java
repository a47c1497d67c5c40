package com.obnofen.api.util;

import android.util.Log;

/**
 * SDK日志，由CmccLocationClientOption.enableLog开关，默认关闭
 */
public class LogUtil {
    private static final String TAG = "CmccLocation";
    private static boolean sEnable = false;

    public static void enableLog() {
        sEnable = true;
    }

    public static void disableLog() {
        sEnable = false;
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (sEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (sEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (sEnable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
