/*
 * Supplies the OCD label for each PhyStatus slot through an instance initializer and reports no
 * upstream value.
 */
package app.device;

public class OcdLabels extends PhyStatus {
    {
        this.phyName = "NameVl_OCD";
        this.upPrimaryD = "Rmt OCD0";
        this.upPrimaryE = "Rmt OCD0";
        this.upPrimaryF = "RemoteMgmtOCD0";
        this.upPrimaryA = "Far OCD Interleave";
        this.upPrimaryB = "Far OCD Fast";
        this.upPrimaryC = "RemoteMgmtOCD0";
        this.downAltA = "Local OCD0";
        this.downAltB = "Local OCD0";
        this.downAltC = "LocalMgmtOCD0";
        this.downPrimaryA = "Near OCD Interleave";
        this.downPrimaryB = "Near OCD Fast";
        this.downPrimaryC = "LocalMgmtOCD0";
    }

    /**
     * Always returns a dash instead of an upstream value.
     */
    @Override
    public Object getPhyUp() {
        return "-";
    }
}
