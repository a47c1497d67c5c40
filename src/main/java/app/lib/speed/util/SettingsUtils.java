package app.lib.speed.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The speed test's settings (thread counts), kept in one shared-preferences file.
 */
public class SettingsUtils {
    private static final String NAME = "speedtest_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
