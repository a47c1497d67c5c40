/*
 * Tracks three independent on/off alert flags per device address (connect, out of range and
 * disconnect), each kept in its own map. insert raises a flag, clear lowers it, and processFilter
 * lowers all three for one address. isConn, isOut and isDisConn read the flags back and treat an
 * address never seen as false. Null or empty addresses are ignored, and insert and clear ignore an
 * unknown type.
 */
package com.wellelio.nut.api.ble.filter;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AlertFilter {
    public static final int TYPE_CONNECT = 0x01;
    public static final int TYPE_OUT_RANGE = 0x02;
    public static final int TYPE_DISCONNECT = 0x03;

    /**
     * clear stores false instead of removing the key, so an entry stays in the map for each
     * address ever flagged.
     */
    private Map<String, Boolean> mAlertConnect = new HashMap<>();
    private Map<String, Boolean> mAlertOutRange = new HashMap<>();
    private Map<String, Boolean> mAlertDisconnect = new HashMap<>();


    public void insert(int type, String address) {
        if (TextUtils.isEmpty(address)) return;
        switch (type) {
            case TYPE_CONNECT:
                mAlertConnect.put(address, true);
                break;
            case TYPE_OUT_RANGE:
                mAlertOutRange.put(address, true);
                break;
            case TYPE_DISCONNECT:
                mAlertDisconnect.put(address, true);
                break;
        }

    }

    public void clear(int type, String address) {
        if (TextUtils.isEmpty(address)) return;

        switch (type) {
            case TYPE_CONNECT:
                mAlertConnect.put(address, false);
                break;
            case TYPE_OUT_RANGE:
                mAlertOutRange.put(address, false);
                break;
            case TYPE_DISCONNECT:
                mAlertDisconnect.put(address, false);
                break;
        }
    }

    /**
     * Only isRemove true has any effect; passing false leaves all three flags as they were.
     */
    public void processFilter(String macAddress, boolean isRemove) {
        if (isRemove) {
            clear(AlertFilter.TYPE_CONNECT, macAddress);
            clear(AlertFilter.TYPE_OUT_RANGE, macAddress);
            clear(AlertFilter.TYPE_DISCONNECT, macAddress);
        }
    }

    /**
     * Reads through a Boolean, so a missing key (null) and a stored false both give false. For
     * example, after insert(TYPE_CONNECT, a) and then clear(TYPE_CONNECT, a), isConn(a) returns
     * false.
     */
    public boolean isConn(String address) {
        boolean result = false;
        if (mAlertConnect != null && !TextUtils.isEmpty(address)) {
            Boolean boolResult = mAlertConnect.get(address);
            if (boolResult != null && boolResult) {
                result = true;
            }
        }
        return result;
    }

    public boolean isOut(String address) {
        boolean result = false;
        if (mAlertOutRange != null && !TextUtils.isEmpty(address)) {
            Boolean boolResult = mAlertOutRange.get(address);
            if (boolResult != null && boolResult) {
                result = true;
            }
        }
        return result;
    }

    public boolean isDisConn(String address) {
        boolean result = false;
        if (mAlertDisconnect != null && !TextUtils.isEmpty(address)) {
            Boolean boolResult = mAlertDisconnect.get(address);
            if (boolResult != null && boolResult) {
                result = true;
            }
        }
        return result;
    }


}
