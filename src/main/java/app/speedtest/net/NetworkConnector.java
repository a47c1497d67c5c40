package app.speedtest.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;

import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;
import app.speedtest.config.SpeedTestState;

/**
 * Brings up the network a speed test runs on and reports it to the presenter: netType 0 DHCP (163),
 * 1 PPPoE (162), 2 static IP (164) through the network card, 3 the phone's Wi-Fi (177); arg1 0 on
 * success, -1 on failure.
 */
public final class NetworkConnector {

    /**
     * Set once a network has been configured; closeTest tears the network card down only then.
     */
    public static boolean enabled;

    public static void configureNetwork(Context context, boolean platformCompatible,
                                        SpeedTestOpenApi.Netconfigurate config, int netType,
                                        IHandlerLikeNotify notify) throws Exception {
        enabled = true;
        if (netType == 3) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            notify.onNotify(177, wifi != null && wifi.isConnected() ? 0 : -1, 0, null);
            return;
        }
        // The wired tests go out through the network card: Wi-Fi and mobile data are taken over
        // and given back when the test screen closes (SpeedTestState.enabled / active).
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            SpeedTestState.enabled = true;
            wifi.setWifiEnabled(false);
        }
        SpeedTestState.active = true;
        setMobileDataState(context, false);
        StNetMnger.enableNcard();
        switch (netType) {
            case 0:
                StNetMnger.startDHCP(notify);
                break;
            case 1:
                WifiCredentials account = (WifiCredentials) config;
                StNetMnger.startPPPoEDial(account.ssid, account.password, notify);
                break;
            case 2:
                WifiConfig ip = (WifiConfig) config;
                StNetMnger.setStaticIP(new StNetCfgInfo(ip.ssid, ip.securityPolicy, ip.password, ip.channel, ""), notify);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the ROM to switch mobile data on or off.
     */
    public static void setMobileDataState(Context context, boolean on) {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        intent.putExtra("ENABLE", on);
        context.sendBroadcast(intent);
    }
}
