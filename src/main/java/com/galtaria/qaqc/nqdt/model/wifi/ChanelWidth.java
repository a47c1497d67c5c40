package com.galtaria.qaqc.nqdt.model.wifi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept only in source, so nothing at runtime checks that a width field holds one of these ints.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ChanelWidth {
    /**
     * Bandwidth of 20 MHz.
     */
    final int CHANNEL_WIDTH_20MHZ = 0;
    /**
     * Bandwidth of 40 MHz.
     */
    final int CHANNEL_WIDTH_40MHZ = 1;
    /**
     * Bandwidth of 80 MHz.
     */
    final int CHANNEL_WIDTH_80MHZ = 2;
    /**
     * Bandwidth of 160 MHz.
     */
    final int CHANNEL_WIDTH_160MHZ = 3;
    /**
     * 80 + 80 MHz bandwidth.
     */
    final int CHANNEL_WIDTH_80MHZ_PLUS_MHZ = 4;
}
