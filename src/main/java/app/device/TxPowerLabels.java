/*
 * Sets the PhyStats keys for the up and down power readings, in dBm.
 */
package app.device;

public class TxPowerLabels extends PhyStats {
    public TxPowerLabels() {
        this.phyName = "NameVl_TxPower";
        this.upKey = "Pwr(dBm) Up";
        this.downKey = "Pwr(dBm) Down";
        this.unit = "dBm";
    }
}
