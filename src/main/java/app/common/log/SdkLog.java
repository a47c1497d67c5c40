package app.common.log;

import android.util.Log;

/**
 * SDK messages that are always printed, whatever LogUtils2.enabled says.
 */
public class SdkLog {
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
