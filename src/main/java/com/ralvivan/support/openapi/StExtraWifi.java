/*
 * Reports which Wi-Fi hardware is active by combining the ro.st.wifi6 and realtek.wifi.extra
 * system properties, a sysfs power file and WifiManager's enabled state. USB Wi-Fi 5 support needs
 * Wi-Fi 6 support to be absent, so only one extra kind can report as on. getExtraWifiMode checks
 * Wi-Fi 6 first, then USB Wi-Fi 5, then falls back to the built-in mode. The singleton is created
 * from the application context.
 */
package com.ralvivan.support.openapi;

import app.device.CommandRunner;
import app.device.DeviceControl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.util.Log;

import java.io.File;

public final class StExtraWifi {
    public StExtraWifi(Context context) {
        // Takes the application context so the held WifiManager does not tie the object to the
        // caller's context; "wifi" is the Wi-Fi service name.
        this.mWifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
    }

    /**
     * The context of the first call is the one used; contexts passed later are ignored.
     */
    public static StExtraWifi getInstance(final Context context) {
        if (StExtraWifi.mStExtraWifi == null) {
            StExtraWifi.mStExtraWifi = new StExtraWifi(context);
        }
        return StExtraWifi.mStExtraWifi;
    }

    /**
     * Example: Wi-Fi 6 on with model ordinal 8 or 9 gives 2, and ordinal 10 gives 3. For any other
     * ordinal or a null model, USB Wi-Fi 5 cannot be on while Wi-Fi 6 is supported, so the result
     * is 0.
     */
    public int getExtraWifiMode() {
        if (this.isWifi6ExtraOn()) {
            final app.device.DeviceControl.Model model = app.device.DeviceControl.getInstance().model;
            if (model != null) {
                // products with an extra Wi-Fi 6 adapter, by ordinal
                switch (model.ordinal()) {
                    case 8:
                    case 9: {
                        return StExtraWifi.WIFI_MODE_EXTRA_LAN_WIFI6;
                    }
                    case 10: {
                        return StExtraWifi.WIFI_MODE_EXTRA_USB_WIFI6;
                    }
                    default:
                        break;
                }
            }
        }
        if (this.isUsbWifi5On()) {
            return StExtraWifi.WIFI_MODE_EXTRA_USB_WIFI5;
        }
        return StExtraWifi.WIFI_MODE_INTRINSIC_WIFI;
    }

    public boolean isExtraWifiPowered() {
        return this.isWifi6ExtraOn() || this.isUsbWifi5On();
    }

    public boolean isUsbWifi5On() {
        if (!this.isUsbWifi5Support()) {
            return false;
        }
        // Powered only when the file reads exactly "1".
        final boolean b = "1".equals(app.device.CommandRunner.readFile("/sys/senter_ctrl/wifi_pwr_en"));
        Log.d(StExtraWifi.TAG, "isUsbWifi5On: " + b);
        return b;
    }

    public boolean isUsbWifi5Support() {
        return !this.isWifi6ExtraSupport() && new File("/sys/senter_ctrl/wifi_pwr_en").exists();
    }

    public boolean isWifi6ExtraOn() {
        if (!this.isWifi6ExtraSupport()) {
            return false;
        }
        // Counts as on only when the property is true and Wi-Fi is enabled.
        final boolean boolean1 = SystemProperties.getBoolean("realtek.wifi.extra", false);
        final boolean wifiEnabled = this.mWifiManager.isWifiEnabled();
        Log.d(StExtraWifi.TAG, "isWifi6ExtraMode: " + (boolean1 && wifiEnabled));
        return boolean1 && wifiEnabled;
    }

    public boolean isWifi6ExtraSupport() {
        final boolean equals = "1".equals(SystemProperties.get("ro.st.wifi6", "-1"));
        Log.d(StExtraWifi.TAG, "isWifi6ExtraSupport: " + equals);
        return equals;
    }

    public static int WIFI_MODE_EXTRA_LAN_WIFI6 = 2;
    public static int WIFI_MODE_EXTRA_USB_WIFI5 = 1;
    public static int WIFI_MODE_EXTRA_USB_WIFI6 = 3;
    /**
     * Left at its default 0; this is the fallback mode when no extra adapter is on.
     */
    public static int WIFI_MODE_INTRINSIC_WIFI;
    private static final String KEY_EXTRA_WIFI = "realtek.wifi.extra";
    private static final String KEY_ST_WIFI6 = "ro.st.wifi6";
    public static StExtraWifi mStExtraWifi;
    private static final String TAG = "StExtraWlan";
    private final WifiManager mWifiManager;

}
