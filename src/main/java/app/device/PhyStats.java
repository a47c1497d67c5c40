/*
 * Base for one physical-layer statistic that turns a values map into a display row with phy_name,
 * phy_up and phy_down. toMap stores the map, looks up upKey and downKey through getValue, and
 * appends the unit through formatValue; toDefaultMap gives a row with "0" for both directions.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

public abstract class PhyStats {
    public String phyName;
    public String upKey;
    public String downKey;
    public String unit;

    public Map<String, Object> values;

    public Float parseRate(String _value) {
        String rate;
        if (_value == null) {
            rate = null;
        } else {
            // Trims and strips "kbps" before parsing, so " 1024kbps " gives 1024.0; null gives
            // null and other text throws NumberFormatException.
            rate = _value.trim().replace("kbps", "");
        }
        if (rate == null) {
            return null;
        }
        return new Float(rate);
    }

    public Object formatValue(Object value) {
        if(value == null) {
            return "0" + unit;
        } else {
            String str = (String)value;
            // Strips digits and dots; if anything other than nothing or a lone "-" remains, the
            // value already has text and is returned as is. With unit "dB", "-3.5" becomes
            // "-3.5dB" and "5 kbps" stays. A non-String value throws ClassCastException.
            String prefix = str.replaceAll("[0-9\\.]*", "").trim();
            if (!prefix.equals("") && !prefix.equals("-")) {
                return value;
            }
            return str + unit;
        }
    }

    public Object getValue(String key) {
        if (values != null && values.containsKey(key)) {
            return values.get(key);
        }
        return "0";
    }

    public HashMap<String, Object> toDefaultMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phy_name", phyName);
        map.put("phy_up", "0");
        map.put("phy_down", "0");
        return map;
    }

    public HashMap<String, Object> toMap(Map<String, Object> values) {
        // Overwrites the values field, so later getValue calls read this map.
        this.values = values;
        HashMap<String, Object> map = new HashMap<>();
        map.put("phy_name", phyName);
        map.put("phy_up", formatValue(getUpValue()));
        map.put("phy_down", formatValue(getDownValue()));
        return map;
    }


    public Object getUpValue() {return getValue(upKey);}

    public Object getDownValue() {return getValue(downKey);}
}
