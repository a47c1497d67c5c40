/*
 * Fills the inherited PhyStatus label fields with HEC counter names under the phy name NameVl_HEC.
 */
package app.device;

public class HecLabels extends PhyStatus {
    /**
     * upPrimaryD/E and downAltA/B repeat one label each. C and F hold the management labels.
     */
    public HecLabels() {
        this.phyName = "NameVl_HEC";

        this.upPrimaryD = "Rmt HEC0";
        this.upPrimaryE = "Rmt HEC0";
        this.upPrimaryF = "RemoteMgmtHEC0";

        this.upPrimaryA = "Far HEC Interleave";
        this.upPrimaryB = "Far HEC Fast";
        this.upPrimaryC = "RemoteMgmtHEC0";

        this.downAltA = "Local HEC0";
        this.downAltB = "Local HEC0";
        this.downAltC = "LocalMgmtHEC0";

        this.downPrimaryA = "Near HEC Interleave";
        this.downPrimaryB = "Near HEC Fast";
        this.downPrimaryC = "LocalMgmtHEC0";
    }
}
