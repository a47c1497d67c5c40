package app.speedtest.net;

import android.content.Context;

import app.lib.speed.util.SettingsUtils;

public class SpeedTestUtils {

    /**
     * Converts a speed in bytes per second to unit ("bps", "Kbps" or "Mbps"); base is 1024 or
     * 1000. An unknown unit gives bytes per second unchanged.
     */
    public static float convertSpeed(String unit, float bytesPerSecond, int base) {
        float bits = bytesPerSecond * 8;
        switch (unit) {
            case "bps":
                return bits;
            case "Kbps":
                return bits / base;
            case "Mbps":
                return bits / base / base;
            default:
                return bytesPerSecond;
        }
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return SettingsUtils.getInt(context, key, defValue);
    }
}
