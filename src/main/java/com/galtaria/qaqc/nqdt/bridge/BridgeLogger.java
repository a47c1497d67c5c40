package com.galtaria.qaqc.nqdt.bridge;

import android.util.Log;

/**
 * Logging helpers gated by one static level. d builds its thread-tagged text only when LOG_LEVEL
 * is at most DEBUG, and e only when it is at most ERROR. setDebugAble switches between those two
 * levels.
 */
public class BridgeLogger {
    public static int LOG_LEVEL = Log.ERROR;

    public static final String TAG_CHROMIUM = "chromium";
    public static void setDebugAble(boolean isdebug) {
        // Log.DEBUG is 3 and Log.ERROR is 6, so the default ERROR level fails d's check and passes
        // e's.
        LOG_LEVEL = isdebug ? Log.DEBUG : Log.ERROR;
    }

    public static void d(String tag, String text) {
        if (LOG_LEVEL <= Log.DEBUG) {
            StringBuilder msg = new StringBuilder();
            msg.append("{Thread:");
            msg.append(Thread.currentThread().getName());
            msg.append("}");
            msg.append(" ");
            msg.append(text);
        }
    }


    public static void e(String tag, String text) {
        if (LOG_LEVEL <= Log.ERROR) {
            StringBuilder msg = new StringBuilder();
            msg.append("{Thread:");
            msg.append(Thread.currentThread().getName());
            msg.append("}");
            msg.append(" ");
            msg.append(text);
        }
    }
}
