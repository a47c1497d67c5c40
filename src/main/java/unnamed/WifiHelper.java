package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galtaria.qaqc.nqdt.NqdtSDK;

import java.util.List;

/**
 * WifiManager of the SDK's application context.
 */
public class WifiHelper {

    public WifiManager wifiManager;

    public WifiHelper() {
        wifiManager = (WifiManager) NqdtSDK.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean startScan() {
        return wifiManager.startScan();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }
}
