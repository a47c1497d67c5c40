package com.obnofen.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.obnofen.api.bean.NetInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取周边基站、wifi和网络类型；没有权限时对应列表为空
 */
public class NetInfoUtil {
    private static OnWifiChangedCallback mOnWifiChangedCallback;

    public static NetInfo getNomarInfo(Context context, boolean wifiScan) {
        NetInfo info = new NetInfo();
        info.setNetType(getNetworkMainType(context));
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm.getAllCellInfo();
            for (CellInfo cell : cells == null ? Collections.<CellInfo>emptyList() : cells) {
                NetInfo.CellItem item = toCellItem(cell);
                if (item != null) {
                    info.getCellItems().add(item);
                }
            }
        } catch (SecurityException e) {
            LogUtil.error("cell info: " + e);
        }
        if (wifiScan) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> results = wm.getScanResults();
                for (ScanResult r : results == null ? Collections.<ScanResult>emptyList() : results) {
                    info.getWifiItems().add(new NetInfo.WifiItem(r.SSID, r.BSSID, r.level));
                }
            } catch (SecurityException e) {
                LogUtil.error("wifi info: " + e);
            }
        }
        return info;
    }

    private static NetInfo.CellItem toCellItem(CellInfo cell) {
        if (cell instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
            return new NetInfo.CellItem(id.getMcc(), id.getMnc(), id.getTac(), id.getCi(), 0, ((CellInfoLte) cell).getCellSignalStrength().getDbm());
        } else if (cell instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
            return new NetInfo.CellItem(id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), 0, ((CellInfoGsm) cell).getCellSignalStrength().getDbm());
        } else if (cell instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
            return new NetInfo.CellItem(id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), 0, ((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
        } else if (cell instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
            return new NetInfo.CellItem(0, 0, id.getNetworkId(), id.getBasestationId(), id.getSystemId(), ((CellInfoCdma) cell).getCellSignalStrength().getDbm());
        }
        return null;
    }

    /**
     * 需要扫描最新wifi时先发起扫描；isCallback为true时，读到的网络信息随后经handler交给setmOnWifiChangedCallback设置的回调
     */
    public static void getNetInfo(final Context context, final boolean wifiScan, boolean latest, Handler handler, boolean isCallback) {
        if (wifiScan && latest) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wm.startScan();
        }
        if (isCallback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnWifiChangedCallback != null) {
                        mOnWifiChangedCallback.onWifiChanged(getNomarInfo(context, wifiScan));
                    }
                }
            });
        }
    }

    public static void setmOnWifiChangedCallback(OnWifiChangedCallback callback) {
        mOnWifiChangedCallback = callback;
    }

    /**
     * 本机IP所在网卡的MAC地址，键为mac；取不到时为空表
     */
    public static Map<String, String> getLocalMacAddressFromIp() {
        Map<String, String> map = new HashMap<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                        }
                        map.put("mac", sb.toString());
                        return map;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("mac: " + e);
        }
        return map;
    }

    /**
     * 当前网络类型：wifi、mobile，无网络为none
     */
    public static String getNetworkMainType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return "none";
        }
        return active.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public interface OnWifiChangedCallback {
        void onWifiChanged(NetInfo info);
    }
}
