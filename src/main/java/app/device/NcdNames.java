/*
 * Fills the PhyStatus label fields for the NCD statistic: its display name key and the row labels
 * for the upstream primary, downstream alternate and downstream primary variants.
 */
package app.device;

public class NcdNames extends PhyStatus {
    public NcdNames() {
        phyName = "NameVl_NCD";

        upPrimaryD = "Rmt NCD0";
        upPrimaryE = "Rmt NCD0";
        upPrimaryF = "RemoteMgmtNCD0";

        upPrimaryA = "Far NCD Interleave";
        upPrimaryB = "Far NCD Fast";
        upPrimaryC = "RemoteMgmtNCD0";

        downAltA = "Local NCD0";
        downAltB = "Local NCD0";
        downAltC = "LocalMgmtNCD0";

        downPrimaryA = "Near NCD Interleave";
        downPrimaryB = "Near NCD Fast";
        downPrimaryC = "LocalMgmtNCD0";
    }
}
