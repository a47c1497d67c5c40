/*
 * Holds a DSL line status. isComplete parses the reply lines into params and reduces them to one
 * record holding the operation status and the connection standard, and isShowtime then checks
 * params.
 */
package app.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DslStatus extends ResponseParser {
    public Map<String, Object> params;

    public boolean isShowtime() {
        Object obj = getValue("Oper_Status");
        // A null value counts as not in showtime, and a non-String value throws
        // ClassCastException.
        String status = obj == null ? "" : (String) obj;
        return status.contains("Showtime");
    }

    public DslStatus(List<Map<String, Object>> list) {
        super(list);
        if (records == null)
            records = new ArrayList<>();
    }

    public Object getValue(String name) {
        // This returns "NULL" before isComplete has set params, and an empty string for a name
        // missing from params.
        if (params != null)
            return params.containsKey(name) ? params.get(name) : "";
        return "NULL";
    }

    @Override
    public boolean isComplete(List<String> lines) {
        parsedMap = parseStatus(lines);
        records.clear();
        params = parsedMap;
        Map<String,Object> info = new HashMap<>();
        info.put("Oper_Status", getValue("Oper_Status"));
        info.put("Conn_Standard", getValue("Conn_Standard"));
        records.add(info);
        // This is always true, because exactly one record has just been added.
        return records.size() > 0;
    }
}
