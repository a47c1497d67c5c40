/*
 * Static helpers that read Wi-Fi and connectivity state from Android system services through the
 * SDK's application context. Every method that needs the context throws
 * ContextUninitializedException when NqdtSDK has none. IPv4 addresses arrive as ints with the
 * first octet in the low byte; ipToString and intToInetAddress both decode that order. getLocalIp,
 * getBssid and getRawBssid switch Wi-Fi on when it is off before reading connection info.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class NetworkUtils2 {

    public static String ipToString(int addr) {
        return (addr & 0xFF) + "." + (addr >> 8 & 0xFF) + "." + (addr >> 16 & 0xFF) + "." + (addr >> 24 & 0xFF);
    }

    /**
     * 检测 192.168.1.1 的 17998 端口是否可以建立连接
     */
    public static boolean isPortReachable() {
        Socket socket = new Socket();
        boolean isOpen;

        try {
            socket.connect(new InetSocketAddress(System.getProperty("nqdt.gatewayHost", "192.168.1.1"), 17998), 10 * 1000);
            socket.setSoTimeout(10 * 1000);
            isOpen = socket.isConnected();
        } catch (IOException e) {
            isOpen = false;
        } finally {
            IoUtils.closeQuietly(socket);
        }
        return isOpen;
    }

    /**
     * 获取WIFI是否连接
     *
     * @return true wifi连接 false wifi没有连接
     */
    public static boolean isWifiConnected() throws ContextUninitializedException {
        // Relies on getActiveNetworkType, which takes the first connected entry in the system
        // list. isActiveNetworkWifi asks for the active network instead.
        return getActiveNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断活动网络是不是 WiFi
     *
     * @return 如果是 Wi-Fi 连接（无论是否可以上网）返回 true，其它情况返回 false。
     */
    public static boolean isActiveNetworkWifi() throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        if (appContext == null)
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Null info, a network that is not connected and any non-Wi-Fi type all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取当前 Ip，可使用其显示在 UI 上或其它用途。
     *
     * @return 当前 ip
     */
    public static String getLocalIp() throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        if (appContext == null)
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        // Turns Wi-Fi on when it is off, then reads the connection info in the same call.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo == null) {
            // Missing connection info returns a fixed message instead of an address, so callers
            // cannot assume the result is an IP.
            return "未获取到局域网链接信息";
        }

        final int address = wifiInfo.getIpAddress();
        return ipToString(address);
    }

    /**
     * 获取网关 Ip。
     *
     * @return 网关 ip（网络连接异常或未取得时 ip 返回空字符串）
     */
    public static String getGatewayIp() throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        if (appContext == null)
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        int type = getActiveNetworkType();
        // On Ethernet the address comes from getprop through ShellUtils. The result keeps the "\n"
        // that ShellUtils adds, and a non-zero exit returns ShellUtils' status text.
        if (type == ConnectivityManager.TYPE_ETHERNET) {
            try {
                return ShellUtils.execCommand("getprop dhcp.eth0.server");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Either exception falls through to this empty string.
            return "";
        }
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }

        final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            final int gateway = dhcpInfo.serverAddress;
            return intToInetAddress(gateway).getHostAddress();
        }
        return "";
    }

    /**
     * Returns the MAC address of the Wi-Fi hotspot to which the
     * device is currently connected, without colons and in upper case.
     * Wi-Fi is switched on if it is disabled.
     * <br/> Returns <b>null</b> if the device is not connected
     * to any Wi-Fi hotspot.
     *
     * @return MAC ADDRESS
     */
    public static String getBssid() throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        if (appContext == null)
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The "<unknown ssid>" placeholder is treated as not connected and gives null, as missing
        // info does.
        if (wifiInfo != null && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
            String bssid = wifiInfo.getBSSID();

            if (!TextUtils.isEmpty(bssid)) {
                // For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". An empty or null BSSID
                // becomes null.
                bssid = bssid.replaceAll(":", "").toUpperCase();
            } else {
                bssid = null;
            }

            return bssid;
        } else {
            return null;
        }
    }


    /**
     * Returns the raw MAC address of the Wi-Fi hotspot to which the
     * device is currently connected.
     * Wi-Fi is switched on if it is disabled.
     * <br/> Returns <b>null</b> if the Wi-Fi service is unavailable
     * or the device is not connected to any Wi-Fi hotspot.
     *
     * @return MAC ADDRESS
     */
    public static String getRawBssid() throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        if (appContext == null)
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return null;
        }

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
            String bssid = wifiInfo.getBSSID();

            // Only an empty or null BSSID is mapped to null. Colons and case are kept as reported.
            if (TextUtils.isEmpty(bssid)) {
                bssid = null;
            }

            return bssid;
        } else {
            return null;
        }
    }


    /**
     * 检测本地路由器是否有DHCP服务
     *
     * @return true 没有DHCP服务, false 有DHCP服务
     */
    public static boolean hasNoDhcpServer() throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        if (appContext == null)
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        try {
            // A null manager or null DhcpInfo throws here and is swallowed, so any failure returns
            // false, meaning a DHCP server exists.
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo.serverAddress == 0) {
                return true;
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    public static InetAddress intToInetAddress(int hostAddress) {
        // Same byte order as ipToString: 0x0101A8C0 becomes 192.168.1.1.
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws UnknownHostException only for arrays whose length is not 4 or
            // 16, so a 4-byte array never reaches this line.
            throw new AssertionError();
        }
    }


    /**
     * 获取当前活动数据链路类型
     *
     * @return 当前数据链路类型，没有已连接的网络时返回 -1
     */
    public static int getActiveNetworkType() throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        if (appContext == null)
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // Returns the type of the first CONNECTED entry, in the order the system lists them.
            // No connected entry, a null array or no manager gives -1.
            NetworkInfo[] info = connMgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; ++i) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return info[i].getType();
                    }
                }
            }
        }
        return -1;
    }
}
