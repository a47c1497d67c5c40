/*
 * Writes non-null messages to the Android error log under one tag while enabled is true.
 */
package ble.util;

import android.util.Log;

public final class BleLogger {

    public static boolean enabled = true;//是否输出日志


    public static void log(final String content) {
        if (enabled && content != null) {
            Log.e("FastBle", content);
        }
    }



}
