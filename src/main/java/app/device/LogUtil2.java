/*
 * Wraps android.util.Log at five levels behind one static switch. Each method does nothing unless
 * debugEnabled is true, and otherwise prefixes the message with the current date and time.
 */
package app.device;

import android.util.Log;

import java.util.Date;

public class LogUtil2 {
    public static boolean debugEnabled;

    static {
        // The switch starts true only when this class's simple name equals the literal. Because
        // the field is public and static, callers can change it at runtime.
        debugEnabled = "LogXdslBase".equals(LogUtil2.class.getSimpleName());
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            // Date.toString is joined to the message with no separator.
            Log.e(tag, (new Date()).toString() + msg);
        }

    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, (new Date()).toString() + msg);
        }

    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, (new Date()).toString() + msg);
        }

    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, (new Date()).toString() + msg);
        }

    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, (new Date()).toString() + msg);
        }

    }
}
