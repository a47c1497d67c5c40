/*
 * Sets up a PhyInfoBase row for line attenuation in dB, with the remote key as upstream and the
 * local key as downstream.
 */
package app.device;

public class LineAttenuationRow extends PhyInfoBase {
    public LineAttenuationRow() {
        name="NameVl_LineAttn";
        upKey="Remote Line Atten(dB)";
        downKey="Local Line Atten(dB)";
        unit="dB";
    }
}
