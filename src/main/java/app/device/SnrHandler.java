/*
 * Turns parsed line data into table rows. accepts runs parseAdslInfo and then walks the keys "0",
 * "1", … in order, moving each value out of the result into a new row until a key is missing. The
 * row list is cleared on every call, and accepts reports whether any row was built.
 */
package app.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SnrHandler extends AdslInfoParser {

    public SnrHandler(List<Map<String, Object>> rows) {
        super(rows);
        // Guarantees a non-null row list, since accepts clears and fills it.
        if (this.rows == null) {
            this.rows = new ArrayList<>();
        }
    }


    public Object getValue(String key) {
        if (result != null) {
            // Gives "NULL" before any parse and "" for a missing key; the empty string is also
            // what ends the walk in accepts.
            return result.containsKey(key) ? result.get(key) : "";
        } else {
            return "NULL";
        }
    }


    @Override
    public boolean accepts(String name, List<String> datas) {
        Map<String, Object> value;
        result = parseAdslInfo(name, datas);
        rows.clear();
        int index = 0;
        value = new HashMap<>();
       String idx = index + "";
        // Results with more than 6000 entries get rows holding only Value; smaller ones also get
        // name and Frequnce.
        if (result.size() > 6000) {
            while (!"".equals(getValue(idx))) {
                value = new HashMap<>();
                idx = "" + index;
                String gi = (String) getValue(idx);
                // Values of four or more characters that contain a dot keep one decimal digit:
                // "12.345" becomes "12.3", while "1.5" stays as it is.
                if (gi.length() >= 4 && gi.indexOf(".") >= 0) {
                    gi = gi.substring(0, gi.indexOf(".") + 2);
                }
                value.put("Value", gi);
                result.remove(idx);
                index++;
                idx = "" + index;
                rows.add(value);
            }
        } else {
            while (!"".equals(getValue(idx))) {
                value = new HashMap<>();
                idx = "" + index;
                value.put("name", idx);
                // Frequnce is the index times 4.3125 with one decimal; index 2 gives "8.6".
                value.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", (4.3125f * index)));
                String gi = (String) getValue(idx);
                if (gi.length() >= 4 && gi.indexOf(".") >= 0) {
                    gi = gi.substring(0, gi.indexOf(".") + 2);
                }
                value.put("Value", gi);
                result.remove(idx);
                index++;
                idx = "" + index;
                rows.add(value);
            }
        }

        return rows.size() > 0;
    }
}
