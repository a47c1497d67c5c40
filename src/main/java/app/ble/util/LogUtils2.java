/*
 * Sends error, info and warning text to the Android log under one shared tag. Null messages are
 * skipped.
 */
package app.ble.util;

import android.util.Log;

public final class LogUtils2 {

    public static void logError(String str) {
        if (str != null) {
            Log.e("FastBle", str);
        }
    }

    public static void logInfo(String str) {
        if (str != null) {
            Log.i("FastBle", str);
        }
    }

    public static void logWarn(String str) {
        if (str != null) {
            Log.w("FastBle", str);
        }
    }
}
