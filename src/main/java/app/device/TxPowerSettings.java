/*
 * Presets PhyInfoBase fields with the Tx power name, up and down keys, and unit.
 */
package app.device;

// Tx功率

public class TxPowerSettings extends PhyInfoBase {

    public TxPowerSettings() {
        this.name = "NameVl_TxPower";
        this.upKey = "Local Tx. Power(dB)";
        this.downKey = "Remote Tx.Power(dB)";
        this.unit = "dBm";
    }
}
