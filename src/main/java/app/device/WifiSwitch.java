/*
 * Wraps the system WifiManager, taken from the application context, to read and switch the Wi-Fi
 * radio state.
 */
package app.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ralvivan.support.openapi.StWifiManager;

public class WifiSwitch implements StWifiManager.IWifiSwitch {
    public WifiManager wifiManager;

    public WifiSwitch(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean checkWifiState() {
        return this.wifiManager.isWifiEnabled();
    }

    @Override
    public boolean closeWifi() {

        // Both switch methods report true without calling setWifiEnabled when the radio is already
        // in the wanted state; otherwise they return what setWifiEnabled returns.
        if(!this.wifiManager.isWifiEnabled()) {
            return true;
        }

        return this.wifiManager.setWifiEnabled(false);
    }

    @Override
    public boolean openWifi() {

        if(!this.wifiManager.isWifiEnabled()) {
            return this.wifiManager.setWifiEnabled(true);
        }

        return true;
    }
}
