/*
 * Turns the map from parseAdslInfo into rows, one for each numeric key "0", "1" and so on,
 * stopping at the first missing key. Maps with more than 6000 entries give rows with only a Value.
 * Smaller maps also get the key as name and the index times 4.3125 as frequency. accepts returns
 * true when at least one row was built.
 */
package app.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValueTableAdapter extends AdslInfoParser {

    /**
     * A missing key gives "", which ends the loops in accepts; "NULL" means accepts has not run
     * yet.
     */
    public Object getValue(String key) {
        if (result != null) {
            return result.containsKey(key) ? result.get(key) : "";
        }
        return "NULL";
    }


    public ValueTableAdapter(List<Map<String, Object>> infos) {
        super(infos);
        // Makes sure rows is a list before accepts clears it.
        if (this.rows == null) {
            rows = new ArrayList<>();
        }
    }

    @Override
    public boolean accepts(String input, List<String> response) {
        // Each call replaces result, and consumed keys are removed from it as rows are built.
        result = parseAdslInfo(input, response);
        rows.clear();
        HashMap<String, Object> row = null;
        String key = "" + 0;
        if (result.size() > 6000) {
            int index = 0;
            while (!"".equals(getValue(key))) {
                row = new HashMap<>();

                String vstring = (String) getValue("" + index);
                // Cuts the value to one decimal digit, so "12.345" becomes "12.3". A value without a
                // '.' is kept whole.
                if (vstring.length() >= 4 && vstring.indexOf(".") >= 0) {
                    vstring = vstring.substring(0, vstring.indexOf(".") + 2);
                }
                row.put("Value", vstring);
                result.remove(key);
                index++;
                key = index + "";
                rows.add(row);
            }
        } else {
            int index = 0;
            while (!"".equals(getValue(key))) {
                row = new HashMap<>();

                row.put("name", key);
                // Locale.ENGLISH keeps '.' as the decimal mark; for example, index 2 gives 8.625,
                // formatted as "8.6".
                row.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", index * 4.3125f));

                String vstring = (String) getValue("" + index);
                // Values shorter than four characters are kept as they are: "1.25" becomes "1.2",
                // while "1.5" stays.
                if (vstring.length() >= 4 && vstring.indexOf(".") >= 0) {
                    vstring = vstring.substring(0, vstring.indexOf(".") + 2);
                }
                row.put("Value", vstring);
                result.remove(key);
                index++;
                key = index + "";
                rows.add(row);
            }
        }
        return rows.size() > 0 ? true : false;
    }
}
