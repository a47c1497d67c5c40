package unnamed;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetail;

public class BssidPrefixPredicate implements Predicate<WiFiDetail> {
    public String bssidPrefix;

    public BssidPrefixPredicate(String bssidPrefix) {
        this.bssidPrefix = bssidPrefix;
    }

    @Override
    public boolean evaluate(WiFiDetail wiFiDetail) {
        if (!TextUtils.isEmpty(bssidPrefix)) {
            // Truncates to 14 characters and stores the result back into the field. A prefix
            // shorter than 14 characters is kept whole. E.g.
            // "aa:bb:cc:dd:ee:ff" becomes "aa:bb:cc:dd:ee".
            bssidPrefix = bssidPrefix.substring(0, Math.min(14, bssidPrefix.length()));
            return wiFiDetail.getBSSID().startsWith(bssidPrefix);
        }
        return false;
    }
}
