package com.galtaria.qaqc.nqdt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

import nqdtserver.NqdtServer;

/**
 * The phone's Wi-Fi for the SDK (connected to "home", BSSID aa:bb:cc:dd:ee:01 on channel 6, this
 * machine as address and gateway) and the SDK's servers: the stand-in, reached through the
 * nqdt.* settings, so every probe stays on 127.0.0.1.
 */
public final class NqdtStandIn {

    public static final String BSSID = "aa:bb:cc:dd:ee:01";

    private NqdtStandIn() {
    }

    public static NqdtServer start() throws Exception {
        NqdtServer server = NqdtServer.start(0);
        System.setProperty("nqdt.server", server.url());
        System.setProperty("nqdt.probeHost", "127.0.0.1");
        System.setProperty("nqdt.gatewayHost", "127.0.0.1");
        System.setProperty("nqdt.dnsDomain", "localhost");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setRssi(-52);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", BSSID, "[WPA2-PSK]", -52, 2437),
                ShadowScanResult.newInstance("neighbour", "aa:bb:cc:dd:ee:02", "[WPA2-PSK]", -70, 2437),
                ShadowScanResult.newInstance("office", "aa:bb:cc:dd:ee:03", "[WPA2-PSK]", -75, 2462),
                ShadowScanResult.newInstance("home-5G", "aa:bb:cc:dd:ee:04", "[WPA2-PSK]", -60, 5180)));
        setWifiConnected(true);
        return server;
    }

    public static void setWifiConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }
}
