/*
 * Presets the inherited PhyStats name, upstream and downstream max-rate keys, and Kbps unit.
 */
package app.device;

public class MaxSpeedPortConfig extends PhyStats {
    public MaxSpeedPortConfig() {
        this.phyName = "NameVl_MaxSpeed";
        this.upKey = "Upstream Max rate";
        this.downKey = "Downstream Max rate";
        this.unit = " Kbps";
    }
}
