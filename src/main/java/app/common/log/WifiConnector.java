package app.common.log;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins and leaves Wi-Fi networks (the box's AP, the speed module's AP) through WifiManager.
 */
public final class WifiConnector {

    public enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /**
     * The SSID last joined through connect.
     */
    public static String ssid;

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getCurrentSsid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        if (info == null || info.getSSID() == null) return null;
        return info.getSSID().replace("\"", "");
    }

    public static boolean isConnected(Context context, String ssid) {
        return ssid != null && ssid.equals(getCurrentSsid(context));
    }

    /**
     * Adds the network (replacing a stored one with the same SSID) and switches to it.
     */
    public static boolean connect(Context context, String ssid, String password, WifiCipher cipher) {
        WifiManager manager = wifiManager(context);
        if (!manager.isWifiEnabled()) manager.setWifiEnabled(true);
        removeWifiConfigs(context, ssid);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (cipher) {
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            default:
                return false;
        }
        int networkId = manager.addNetwork(config);
        if (networkId < 0 || !manager.enableNetwork(networkId, true)) return false;
        WifiConnector.ssid = ssid;
        return true;
    }

    /**
     * Forgets every stored network whose SSID starts with the given name.
     */
    public static void removeWifiConfigs(Context context, String ssidPrefix) {
        WifiManager manager = wifiManager(context);
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        if (configs == null) return;
        for (WifiConfiguration config : configs) {
            if (config.SSID != null && config.SSID.replace("\"", "").startsWith(ssidPrefix)) {
                manager.removeNetwork(config.networkId);
            }
        }
    }

    public static void disconnect(Context context, String ssidPrefix) {
        String current = getCurrentSsid(context);
        if (current != null && current.startsWith(ssidPrefix)) wifiManager(context).disconnect();
        removeWifiConfigs(context, ssidPrefix);
    }
}
