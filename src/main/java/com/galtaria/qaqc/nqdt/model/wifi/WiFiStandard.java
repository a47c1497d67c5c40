package com.galtaria.qaqc.nqdt.model.wifi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept only in source; values jump from 1 to 4, so do not use them as a contiguous index.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface WiFiStandard {
    /**
     * Wi-Fi standard is unknown.
     */
    int WIFI_STANDARD_UNKNOWN = 0;
    /**
     * Wi-Fi standard is legacy.
     */
    int WIFI_STANDARD_LEGACY = 1;
    /**
     * Wi-Fi standard is 11n.
     */
    int WIFI_STANDARD_11N = 4;
    /**
     * Wi-Fi standard is 11ac.
     */
    int WIFI_STANDARD_11AC = 5;
    /**
     * Wi-Fi standard is 11ax.
     */
    int WIFI_STANDARD_11AX = 6;
}
