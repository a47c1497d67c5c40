/*
 * Turns command output lines into one flat map by splitting every line on ':' or '=' and taking
 * the pieces as alternating keys and values. Entries from later lines replace earlier ones with
 * the same key, and a null list gives an empty map. Subclasses supply accepts.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class KeyValueParser {

    public KeyValueParser(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public List<Map<String, Object>> rows;
    public Map<String, Object> result;
    public List<String> lines;

    public Map<String, Object> parseKeyValues(List<String> lines) {
        Map<String, Object> values = new HashMap<String, Object>();
        if (lines == null) {
            return values;
        }
        for (int i = 0, size = lines.size(); i < size; i++) {
            String line = lines.get(i);
            if (line == null) {
                continue;
            }
            // 处理异常行格式
            if (line.contains("AS0(") || line.contains("AS1(")
                    || line.contains("LS0(") || line.contains("LS1(")
                    || line.contains("RValue   :")) {
                // these lines are split as they are
            } else {
                // "Bitswap:   On     Off" becomes "Bitswap:On:Off", stored as Bitswap → On and Off
                // → null, because an unpaired final piece gets a null value.
                line = line.replaceAll("\\s*:\\s*", ":").replaceAll(
                        "\\s{5,}", ":").replaceAll("\\t", ":");
            }

            String[] values_sub = line.split(":|=");

            for (int j = 0; j <= values_sub.length - 1; j += 2) {
                String value = null;
                int pos = j + 1;
                if (pos >= values_sub.length) {
                    value = null;
                } else {
                    value = values_sub[j + 1].trim();
                }

                values.put(values_sub[j].trim(), value);
            }
        }
        return values;
    }

    public abstract boolean accepts(List<String> lines);

}
