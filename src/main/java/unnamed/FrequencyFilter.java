package unnamed;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;

public class FrequencyFilter implements Predicate<WiFiChannel> {
    public int frequency;

    public FrequencyFilter(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public boolean evaluate(WiFiChannel object) {
        if (object == null)
            return false;

        // Exact frequency match only. Null channels are rejected.
        return object.getFrequency() == frequency;
    }
}
