package unnamed;

import android.net.wifi.ScanResult;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetail;

/**
 * ScanResult -> WiFiDetail; wifiType 5 for the 5G band, else 2.
 */
public class ScanResultConverter implements Transformer<ScanResult, WiFiDetail> {

    @Override
    public WiFiDetail transform(ScanResult scanResult) {
        String band = WiFiUtils.getBand(scanResult.frequency);
        WiFiChannel channel = WiFiUtils.findChannelByBand(scanResult.frequency, band);
        WiFiChannel wiFiChannel = new WiFiChannel(channel.getChannel(), channel.getFrequency(),
                WiFiUtils.getChannelWidth(scanResult));
        return new WiFiDetail(scanResult.SSID, scanResult.BSSID, scanResult.level, 0,
                scanResult.capabilities, WiFiUtils.supports80211mc(scanResult), wiFiChannel, null,
                "5G".equals(band) ? 5 : 2);
    }
}
