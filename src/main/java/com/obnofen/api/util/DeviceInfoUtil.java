package com.obnofen.api.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obnofen.api.bean.DeviceInfo;

/**
 * 读取设备信息；没有电话权限时IMEI、IMSI为空
 */
public class DeviceInfoUtil {
    public static DeviceInfo getDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        String imsi = "";
        int mcc = 0;
        int mnc = 0;
        try {
            imei = StringUtils.isNotEmpty(tm.getImei()) ? tm.getImei() : "";
        } catch (Exception e) {
        }
        try {
            imsi = StringUtils.isNotEmpty(tm.getSubscriberId()) ? tm.getSubscriberId() : "";
        } catch (Exception e) {
        }
        String operator = tm.getNetworkOperator();
        if (operator != null && operator.length() >= 5) {
            mcc = Integer.parseInt(operator.substring(0, 3));
            mnc = Integer.parseInt(operator.substring(3));
        }
        return new DeviceInfo(imei, imsi, "Android " + Build.VERSION.RELEASE, mcc, mnc, Build.VERSION.SDK_INT);
    }
}
