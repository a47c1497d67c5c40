/*
 * Base for a physical-layer rate entry that turns a parsed key/value map into a display map.
 * buildMap keeps the map, reads the values under upRaw and downRaw through getValue, and passes
 * each through normalizeValue; defaultMap gives the same three keys with "0" values.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

public abstract class PhyRateRecord {

    public String phyName;
    public String unitSuffix;
    public String upRaw;
    public String downRaw;

    public Map<String, Object> values;

    public PhyRateRecord() {
    }

    /**
     * Trims and strips "kbps" before parsing, so "1024kbps" gives 1024.0 and null gives null; any
     * other text throws NumberFormatException.
     */
    public Float parseKbps(String kbps) {
        if (kbps != null) {
            kbps = kbps.trim();
            kbps = kbps.replace("kbps", "");
        }
        return (kbps == null) ? null : new Float(kbps);
    }

    /**
     * Null becomes "0" plus unitSuffix. Dashes are removed, and only text left holding nothing but
     * digits and dots gets the suffix: with suffix "M", "-12.5" gives "12.5M", while "n/a" is
     * returned unchanged. A non-String value throws ClassCastException.
     */
    public final Object normalizeValue(Object value) {
        String s;
        if (value == null) {
            s = "0";
        } else {
            s = ((String) value).replaceAll("-", "");
            // only plain numbers get the unit suffix
            if (!s.replaceAll("[0-9\\.]*", "").trim().isEmpty()) {
                return value;
            }
        }

        return s + unitSuffix;
    }

    public Object getValue(String key) {
        // A missing map or key yields "0", which normalizeValue then gives the suffix.
        if (values != null && values.containsKey(key)) {
            return values.get(key);
        }

        return "0";
    }

    public HashMap<String, Object> defaultMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phy_name", phyName);
        map.put("phy_up", "0");
        map.put("phy_down", "0");
        return map;
    }

    public HashMap<String, Object> buildMap(Map<String, Object> values) {
        // Keeps a reference to the passed map; later getValue calls read from it.
        this.values = values;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phy_name", phyName);
        map.put("phy_up", normalizeValue(getUpValue()));
        map.put("phy_down", normalizeValue(getDownValue()));
        return map;
    }

    public Object getUpValue() {
        return getValue(upRaw);
    }

    public Object getDownValue() {
        return getValue(downRaw);
    }
}
