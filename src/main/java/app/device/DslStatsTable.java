/*
 * Turns parsed ADSL info into a list of rows, one per index. accepts() parses input into result,
 * walks the keys "0", "1", and onward until getValue returns "", moves each value into a row map
 * and removes it from result, and reports whether any row was built.
 */
package app.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DslStatsTable extends AdslInfoParser {

    public DslStatsTable(List<Map<String, Object>> data_List2) {
        super(data_List2);
        // Guarantees a list so that accepts can clear it.
        if (this.rows == null) {
            this.rows = new ArrayList<>();
        }
    }

    /**
     * Returns "NULL" before any parse and "" for a key that is absent; accepts relies on "" to end
     * its loop.
     */
    public Object getValue(String key) {
        if (this.result != null) {
            if (this.result.containsKey(key)) {
                return this.result.get(key);
            }
        } else {
            return "NULL";
        }
        return "";
    }

    @Override
    public boolean accepts(String input, List<String> bandList) {
        result = parseAdslInfo(input, bandList);
        rows.clear();

        Map<String, Object> map = new HashMap<String, Object>();

        String key = "";
        // With more than 6000 entries a row holds only Value; otherwise it also holds name and
        // Frequnce, the index times 4.3125, so index 10 gives "43.1".
        if (result.size() > 6000) {
            key = key + 0;
            int index = 0;
            // The loop stops at the first missing index, so a gap ends it even if later indexes
            // exist; each value must be a String or the cast throws.
            while (!"".equals(getValue(key))) {
                map = new HashMap<String, Object>();
                String tmpStr = index + "";
                String tmpStr2 = ((String) getValue(index + ""));
                // Values of four or more characters containing a dot are cut to one decimal, so
                // "1.23" becomes "1.2"; the branch below needs more than four, so there "1.23" is
                // kept.
                if (tmpStr2.length() >= 4 && tmpStr2.indexOf(".") >= 0) {
                    tmpStr2 = tmpStr2.substring(0, tmpStr2.indexOf(".") + 2);
                }
                map.put("Value", tmpStr2);
                // Only the consumed index keys are removed; any other keys stay in result.
                result.remove(tmpStr);
                index += 1;
                key = index + "";
                rows.add(map);
            }
        } else {
            key = key + 0;
            int index = 0;
            while (!"".equals(getValue(key))) {
                map = new HashMap<String, Object>();
                String key2 = index + "";
                map.put("name", key2);
                map.put("Frequnce",
                        String.format(Locale.ENGLISH, "%.1f", 4.3125f * index));
                String value = ((String) getValue(key2));
                if (value.length() > 4 && value.indexOf(".") >= 0) {
                    value = value.substring(0,
                            value.indexOf(".") + 2);
                }
                map.put("Value", value);
                result.remove(key2);
                index += 1;
                key = index + "";
                rows.add(map);
            }
        }
        return rows.size() > 0 ? true : false;
    }
}
