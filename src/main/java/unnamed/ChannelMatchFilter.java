/*
 * Selects the Wi-Fi details on one channel by comparing getChannel() values. A null detail, a null
 * filter channel or a detail with no channel never matches.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetail;

public class ChannelMatchFilter implements Predicate<WiFiDetail> {
    public final WiFiChannel channel;

    public ChannelMatchFilter(WiFiChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean evaluate(WiFiDetail object) {
        if (object == null || channel == null)
            return false;
        else if (object.getWiFiChannel() == null) {
            return false;
        }
        return channel.getChannel() == object.getWiFiChannel().getChannel();
    }
}
