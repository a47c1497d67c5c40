/*
 * Matches a scanned WiFi entry against the current connection. Both sides must be non-null with a
 * non-empty SSID and BSSID; otherwise the result is false.
 */
package unnamed;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetail;

public class ConnectedWifiPredicate implements Predicate<WiFiDetail> {
    public WifiInfo wifiInfo;

    public ConnectedWifiPredicate(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    @Override
    public boolean evaluate(WiFiDetail wiFiDetail) {
        if (wiFiDetail != null && wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())
                && !TextUtils.isEmpty(wifiInfo.getSSID())
                && !TextUtils.isEmpty(wiFiDetail.getBSSID()) && !TextUtils.isEmpty(wiFiDetail.getSSID())) {
            // SSID uses containment, not equality, so a connection SSID that wraps the scanned one
            // (for example in quotes) still matches. The BSSIDs must be exactly equal.
            return wifiInfo.getSSID().contains(wiFiDetail.getSSID())
                    && wifiInfo.getBSSID().equals(wiFiDetail.getBSSID());
        } else {
            return false;
        }
    }
}
