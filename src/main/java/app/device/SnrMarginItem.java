/*
 * Defines the SNR margin row: the upstream value is the remote margin, the downstream value is the
 * local margin, both in dB.
 */
package app.device;

public class SnrMarginItem extends PhyInfoBase {
    public SnrMarginItem() {
        this.name = "NameVl_SnrMargin";
        this.upKey = "Remote SNR Margin(dB)";
        this.downKey = "Local SNR Margin(dB)";
        this.unit = "dB";
    }
}
