/*
 * Sets the "Attn(dB) Up/Down" record labels and the dB unit suffix.
 */
package app.device;

public class ErrorCountItem extends PhyRateRecord {

    public ErrorCountItem() {
        phyName = "NameVl_LineAttn";
        upRaw = "Attn(dB) Up";
        downRaw = "Attn(dB) Down";

        unitSuffix = "dB";
    }
}
