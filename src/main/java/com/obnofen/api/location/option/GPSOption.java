/*
 * Mutable settings that GPSProvider reads each time it reports a fix. They decide whether an
 * address is fetched, how long it waits and retries, which coordinate type it converts to, and
 * whether a missing fix becomes an error.
 */
package com.obnofen.api.location.option;

import com.obnofen.api.location.CoordinateConverter;

public class GPSOption {
    private boolean isNeedAdress;
    private boolean onceLocate;
    /**
     * Milliseconds. GPSProvider uses this as the retry delay and twice this as the freshness
     * limit. For repeating fixes it is also the address-request connect timeout.
     */
    private long mInterval = 2000;
    private CoordinateConverter.CoordType coordType;
    private boolean isOnlyDevice;
    /**
     * Stays 0 unless set, and is used as the connect timeout only when isOneLocate is true.
     */
    private long httpTimeOut;

    public GPSOption() {
        isNeedAdress = false;
        isOnlyDevice = false;
    }

    /**
     * Only the interval changes here; both flags keep their false defaults.
     */
    public GPSOption(long interval) {
        mInterval = interval;

    }

    public boolean isNeedAdress() {
        return isNeedAdress;
    }

    public GPSOption setNeedAdress(boolean needAdress) {
        isNeedAdress = needAdress;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public boolean isOnlyDevice() {
        return isOnlyDevice;
    }

    public void setIsOnlyDevice(boolean onlyDevice) {
        isOnlyDevice = onlyDevice;
    }

    public void setCoordType(CoordinateConverter.CoordType type) {
        coordType = type;
    }

    public CoordinateConverter.CoordType getCoordType() {
        return coordType;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public void setHttpTimeOut(long timeOut) {
        httpTimeOut = timeOut;
    }

    public void setOnceLocate(boolean isOneLocate) {
        onceLocate = isOneLocate;
    }

    public boolean isOneLocate() {
        return onceLocate;
    }
}
