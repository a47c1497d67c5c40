/*
 * Sets the inherited name, the raw up/down labels and the " Kbps" suffix for maximum DSL rates.
 */
package app.device;

/**
 * DSL 线速(带宽)
 */
public class LineSpeedInfo extends PhyRateRecord {
    public LineSpeedInfo() {
        this.phyName = "NameVl_MaxSpeed";
        this.upRaw = "Upstream Max rate";
        this.downRaw = "Downstream Max rate";
        this.unitSuffix = " Kbps";
    }
}
