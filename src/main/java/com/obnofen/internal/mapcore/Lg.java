package com.obnofen.internal.mapcore;

import android.util.Log;

/**
 * 地图引擎日志
 */
public class Lg {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
