/*
 * Turns parsed status fields keyed "0", "1", "2"… into frequency records, each with its index, a
 * computed frequency label and the field's value.
 */
package app.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrequencyTable2 extends ResponseParser {

    public FrequencyTable2(List<Map<String, Object>> records) {
        super(records);
        if (this.records == null)
            this.records = new ArrayList<Map<String, Object>>();
    }

    /**
     * Returns "" for a missing key, which ends the scan in isComplete.
     */
    public Object getField(String name) {
        if (parsedMap != null) {
            if (parsedMap.containsKey(name)) {
                return parsedMap.get(name);
            } else {
                return "";
            }
        } else {
            return "NULL";
        }
    }

    @Override
    public boolean isComplete(List<String> responseForCmd) {
        parsedMap = super.parseStatus(responseForCmd);
        records.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        int index = 0;
        // Stops at the first index whose value is missing or empty; each consumed key is removed
        // from parsedMap.
        while (!"".equals(getField("" + index))) {

            map = new HashMap<String, Object>();

            map.put("name", "" + index);
            // The frequency is index × 4.3125 with one decimal in the default locale: index 3
            // gives 12.9375, shown as "12.9".
            float f = index * 4.3125f;
            String str = String.format("%.1f", f);

            map.put("Frequnce", str);
            map.put("Value", getField("" + index));

            parsedMap.remove("" + index);

            index++;
            records.add(map);
        }
        if (records.size() > 0)
            return true;

        return false;
    }
}
