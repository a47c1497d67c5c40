/*
 * Holds one Wi-Fi network's SSID, password and cipher, joins that network through WifiConnector
 * when reset is called, and stores the outcome in connected. isConnected needs both that flag and
 * a matching current SSID, so switching to another network reads as disconnected.
 */
package app.device;

import android.content.Context;

import app.common.log.LogUtils2;
import app.common.log.WifiConnector;

import java.io.IOException;

public final class WifiConnection extends NetworkConfigurator {
    public final String ssid;
    public final Context context;
    public final WifiConnector.WifiCipher cipherType;
    public final String password;
    public boolean connected = false;

    @Override
    public boolean isConnected() {
        return connected && ssid.equals(WifiConnector.getCurrentSsid(context));
    }

    public WifiConnection(Context context, WifiConnector.WifiCipher wifiCipher, String ssid, String password) {
        this.context = context;
        this.ssid = ssid;
        this.password = password;
        this.cipherType = wifiCipher;
    }

    @Override
    public void reset() throws IOException {
        // An unusable cipher fails here, before any join attempt, and leaves connected false.
        if (cipherType == null || cipherType == WifiConnector.WifiCipher.WIFICIPHER_INVALID) {
            LogUtils2.logError("mine", "wifi cipher type is error!");
            throw new IllegalStateException("wifi cipher type is error!");
        }

        connected = WifiConnector.connect(context, ssid, password, cipherType);
        if (!connected) {
            LogUtils2.logError("mine", "(SSID:" + ssid + ")连接失败");
            throw new IllegalStateException("(SSID:" + ssid + ", Password:" + password + ")连接失败");
        }
    }

    @Override
    public synchronized void disconnect() {
        // The parent teardown runs first; saved Wi-Fi configurations are removed next, and release
        // is called last.
        super.disconnect();
        LogUtils2.logError("TODO", "关闭Wifi");
        WifiConnector.removeWifiConfigs(context, "ST116");
        release();
    }
}
