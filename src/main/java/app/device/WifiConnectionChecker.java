/*
 * Tells whether the device is on the Wi-Fi network named in the static ssid field. From Android P
 * on, it compares ssid with the SSID of the current connection after removing its quotation marks.
 * Before P, it calls WifiConnector.connect with the stored ssid, password and cipher and returns
 * that result instead.
 */
package app.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.common.log.WifiConnector;

public class WifiConnectionChecker extends CallbackHolder
{
	public WifiConnectionChecker()
	{
	}

	public static String ssid="";
	public static String password="";
	public static WifiConnector.WifiCipher cipher=WifiConnector.WifiCipher.WIFICIPHER_NOPASS;

	public static StatusListener connectionHelper;

	// 判断wifi是否连接成功
	public static boolean isConnectedToSsid(Context context) {
	  boolean connected;
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
		String connectorSsid = WifiConnector.ssid;
		connected = (WifiConnectionChecker.ssid).equals
		(
			((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
			.getSSID().replaceAll("\"","")
		);
	  } else {
		connected=WifiConnector.connect(context, WifiConnectionChecker.ssid, WifiConnectionChecker.password, WifiConnectionChecker.cipher);
	  }
	  return connected;
	}

}
