/*
 * Keeps two records per address: a found flag and a last-seen timestamp in milliseconds, each set
 * through its own insert overload. get lists the addresses whose flag is false. isExist treats an
 * address as present when it has a flag of either value and its timestamp is less than five
 * minutes old.
 */
package com.wellelio.nut.api.ble.find;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FindReportLost {
    private Map<String, Boolean> findDeviceM = new HashMap<String, Boolean>();
    private Map<String, Long> lastTime = new HashMap<String, Long>();

    public void insert(String macAdress, boolean result) {
        if (!TextUtils.isEmpty(macAdress)&&findDeviceM!=null) {
            findDeviceM.put(macAdress, result);
        }
    }

    /**
     * Returns null rather than an empty list when no flag has been stored, so callers must check
     * for null.
     */
    public ArrayList<String> get() {
        if (findDeviceM != null && !findDeviceM.isEmpty()) {
            ArrayList<String> ary = new ArrayList<String>();
            Iterator iterator = findDeviceM.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                boolean value = (boolean) entry.getValue();
                if (value == false) {
                    ary.add(key);
                }
            }
            return ary;
        } else {
            return null;
        }
    }

    public void insert(String address, long value) {
        if (TextUtils.isEmpty(address)) {
            return;
        } else {
            lastTime.put(address, value);
        }
    }

    /**
     * Returns 0 for an empty address or one with no timestamp, which makes isExist treat that
     * address as long expired.
     */
    public long getLastTime(String address) {
        long currentTime = 0;
        if (TextUtils.isEmpty(address) || lastTime.get(address) == null) {
            return currentTime;
        } else {
            currentTime = lastTime.get(address);
        }

        return currentTime;
    }

    public boolean isExist(String address) {
        if (findDeviceM == null) {
            return false;
        } else {
            boolean result = false;
            Boolean boolResult = findDeviceM.get(address);
            if (boolResult == null) {
                return false;
            } else {
                long currentTime = System.currentTimeMillis();
                // 30 * 10 * 1000 = 300000 ms, which is five minutes. A time stored 200000 ms ago
                // passes this check; one stored 400000 ms ago, or never stored, fails it.
                if (currentTime - getLastTime(address) < 30 * 10 * 1000) {
                    return true;
                }
                return result;
            }
        }
    }
}
