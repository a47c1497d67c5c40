/*
 * Keeps Wi-Fi channels that are not crowded: a channel passes when the count
 * WiFiUtils.countByChannel gives for it in details is below threshold.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetail;

import java.util.List;

public class ChannelCongestionFilter implements Predicate<WiFiChannel> {
    public int threshold = 0;
    public List<WiFiDetail> details;

    public ChannelCongestionFilter(int threshold, List<WiFiDetail> details) {
        this.threshold = threshold;
        this.details = details;
    }

    @Override
    public boolean evaluate(WiFiChannel channel) {
        // Strict less-than: with threshold 3, counts 0 to 2 pass and 3 is rejected.
        return WiFiUtils.countByChannel(details, channel) < threshold;
    }
}
