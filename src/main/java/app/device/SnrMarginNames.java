/*
 * Sets PhyStats name fields to the upstream and downstream SNR margin keys, in dB.
 */
package app.device;

public class SnrMarginNames extends PhyStats {
    public SnrMarginNames() {
        this.phyName = "NameVl_SnrMargin";
        this.upKey = "SNR (dB) Up";
        this.downKey = "SNR (dB) Down";
        this.unit = "dB";
    }
}
