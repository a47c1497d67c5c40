/*
 * Link-mode statistic with TPS-TC as the up key, phy_down as the down key, and no unit.
 */
package app.device;

import java.util.HashMap;

public class LinkModeInfo extends PhyStats {

    public LinkModeInfo() {
        this.phyName = "NAMEVL_LINKMODE";
        this.upKey = "TPS-TC";
        this.downKey = "phy_down";
        this.unit = "";
    }

    /**
     * Placeholder map holding "-" for up and an empty down value.
     */
    @Override
    public HashMap<String, Object> toDefaultMap() {
        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("phy_name", phyName);
        defaultMap.put("phy_up", "-");
        defaultMap.put("phy_down", "");
        return defaultMap;
    }
}
