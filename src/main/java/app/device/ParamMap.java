package app.device;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {
    public Map<String, Object> values;

    public ParamMap(Map<String, Object> map) {
        this.values = map;
    }

    public HashMap<String, Object> buildEntry(String key) {
        HashMap<String, Object> entry = new HashMap();
        entry.put("KeyName", key);
        entry.put("KeyValue", lookup(key));
        return entry;
    }

    public HashMap<String, Object> buildEntryAlt(String key) {
        HashMap<String, Object> entry = new HashMap();
        entry.put("KeyName", key);
        entry.put("KeyValue", lookup(key));
        return entry;
    }

    public Object lookup(String key) {
        return (this.values != null && this.values.containsKey(key)) ? this.values.get(key) : "-";
    }
}
