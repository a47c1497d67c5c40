package unnamed;

import android.util.Pair;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wi-Fi channels by band, with their centre frequencies in MHz.
 */
public class WiFiBands {

    /**
     * Both ends inclusive.
     */
    public static final Pair<Integer, Integer> RANGE_2G = new Pair<>(2400, 2499);
    public static final Pair<Integer, Integer> RANGE_5G = new Pair<>(4900, 5899);

    public static final List<WiFiChannel> CHANNELS_2G;
    public static final List<WiFiChannel> CHANNELS_5G;
    public static final List<WiFiChannel> ALL_CHANNELS;

    static {
        List<WiFiChannel> g2 = new ArrayList<>();
        for (int channel = 1; channel <= 13; channel++) {
            g2.add(new WiFiChannel(channel, 2407 + 5 * channel));
        }
        g2.add(new WiFiChannel(14, 2484));
        List<WiFiChannel> g5 = new ArrayList<>();
        int[] channels5 = {36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128,
                132, 136, 140, 144, 149, 153, 157, 161, 165};
        for (int channel : channels5) {
            g5.add(new WiFiChannel(channel, 5000 + 5 * channel));
        }
        List<WiFiChannel> all = new ArrayList<>(g2);
        all.addAll(g5);
        CHANNELS_2G = Collections.unmodifiableList(g2);
        CHANNELS_5G = Collections.unmodifiableList(g5);
        ALL_CHANNELS = Collections.unmodifiableList(all);
    }
}
