/*
 * Reads a fixed-width VC table. Each "LowIf ... : atm-0" line sets the pending VPI (columns 41 to
 * 47) and VCI (column 63 onward). The next "VC IfName" line supplies the name from columns 18 to
 * 30 and emits one row. accepts succeeds only when at least six rows were built.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VcTableParser extends KeyValueParser {
    public VcTableParser(List<Map<String, Object>> list1) {
        super(list1);
    }

    @Override
    public boolean accepts(List<String> reply) {
        rows.clear();
        String v;
        Map<String, Object> item;
        String line;
        String key;
        String n = "";
        String vpi = n;
        String vci = vpi;
        for (int i = 0, size = reply.size(); i < size; i++) {
            line = reply.get(i);
            // Lines shorter than 47 characters are skipped, including short "VC IfName" lines.
            if (line.length() >= 47) {

                key = "LowIf           : atm-0";
                if (line.startsWith(key)) {
                    line.replace("\r\n", "");
                    if (line.length() > 47) {
                        vpi = line.substring(41, 47).trim();
                    }
                    if (line.length() > 63) {
                        vci = line.substring(63).trim();
                    }

                } else {

                    key = "VC IfName       :";
                    if (line.startsWith(key)) {
                        if (line.length() > 31) {
                            v = line.substring(18, 30).trim();
                            // A row is made only once both VPI and VCI are pending. Resetting them
                            // afterwards pairs each LowIf line with a single name.
                            if (vpi.length() > 0 && vci.length() > 0 && v.length() > 0) {
                                item = new HashMap<String, Object>();
                                item.clear();
                                item.put("name", v.trim());
                                item.put("VPI", vpi.trim());
                                item.put("VCI", vci.trim());
                                rows.add(item);

                                vpi = n;
                                vci = n;
                            }
                        }

                    }
                }
            }
        }
        // Fewer than six rows count as a failed parse, even though rows keeps what was found.
        return rows.size() >= 6;
    }


}
