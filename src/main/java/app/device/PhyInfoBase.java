/*
 * Turns a raw key/value map into a three-entry display map (phy_name, phy_up, phy_down) for one
 * item whose name, keys and unit a subclass sets. buildResult keeps the map in values, and the
 * getters read the up and down keys from it, with "0" as the fallback.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

public abstract class PhyInfoBase {
    public String name;
    public String upKey;
    public String downKey;
    public String unit;
    public Map<String, Object> values;

    public HashMap<String, Object> buildDefault() {
        final HashMap<String, Object> m = new HashMap<>();
        m.put("phy_name", name);
        m.put("phy_up", "0");
        m.put("phy_down", "0");
        return m;
    }

    public HashMap<String, Object> buildResult(Map<String, Object> values) {
        this.values = values;
        final HashMap<String, Object> m = new HashMap<>();
        m.put("phy_name", name);
        m.put("phy_up", formatValue(getUpValue()));
        m.put("phy_down", formatValue(getDownValue()));
        return m;
    }

    public Object getUpValue() {
        return getValue(upKey);
    }

    public Object getDownValue() {
        return getValue(downKey);
    }

    public Object getValue(String key) {
        if (values != null && values.containsKey(key))
            return values.get(key);
        else
            return "0";
    }

    // 纯数字的值追加单位，其它值原样返回
    public final Object formatValue(Object upValue) {
        if (upValue == null)
            return "0" + unit;
        // Stripping digits and dots leaves nothing for "1024" or "12.5", so these get the unit, as
        // in "1024 Kbps"; "N/A" is returned unchanged. A non-String value throws
        // ClassCastException.
        if (!((String) upValue).replaceAll("[0-9\\.]*", "").trim().isEmpty())
            return upValue;
        return upValue + unit;
    }

    public Float parseRate(String s) {
        if (s != null)
            s = s.trim();
        if (s != null)
            s = s.replace("kbps", "");
        // " 512 kbps" becomes "512 " and parses to 512.0; any other leftover text throws
        // NumberFormatException.
        return s != null ? Float.valueOf(s) : null;
    }
}
