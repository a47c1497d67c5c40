/*
 * Sets up a PhyStats row for the VDSL2 profile and shows missing or zero values as a dash.
 */
package app.device;

import java.util.HashMap;

public class Vdsl2ProfileRow extends PhyStats {
    public Vdsl2ProfileRow() {
        phyName = "NameVl_VDSL2profile";
        upKey = "VDSL2 Profile";
        downKey = "phy_down";
        unit = "";
    }

    @Override
    public Object formatValue(Object value) {
        if (value == null) {
            return "-";
        }
        // Only the String "0" matches; an Integer 0 is not equal to it and is returned as is.
        if ("0".equals(value)) {
            return "-";
        }
        return value;
    }

    @Override
    public HashMap<String, Object> toDefaultMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phy_name", phyName);
        map.put("phy_up", "-");
        map.put("phy_down", "");
        return map;
    }
}
