/*
 * Fills the inherited name, up/down keys and unit for line attenuation, labelled "Attn(dB)
 * Up"/"Down" and measured in dB.
 */
package app.device;

/**
 * 衰耗
 */
public class LineAttenuationInfo extends PhyStats {
    public String upstreamAttn;
    public String downstreamAttn;

    public LineAttenuationInfo() {
        this.phyName = "NameVl_LineAttn";
        this.upKey = "Attn(dB) Up";
        this.downKey = "Attn(dB) Down";
        this.unit = "dB";
    }

}
