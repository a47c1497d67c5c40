/*
 * SNR margin record with its up and down raw keys and a dB unit suffix.
 */
package app.device;

public class SnrMetrics extends PhyRateRecord {
    public SnrMetrics() {
        this.phyName = "NameVl_SnrMargin";
        this.upRaw = "SNR (dB) Up";
        this.downRaw = "SNR (dB) Down";
        this.unitSuffix = "dB";
    }
}
