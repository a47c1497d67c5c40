/*
 * Sets the phy name and the up and down label fields inherited from PhyStatus to fixed FEC row
 * names.
 */
package app.device;

/**
 * FEC表都是成对的  ，第一列是 UP，第二列是 DOWN
 */
public class FecNameTable extends PhyStatus {

    public FecNameTable() {
        super();
        phyName = "NameVl_FEC";
        // Labels may repeat: D and E share one string, and C and F share the remote management
        // name.
        upPrimaryD = "Rmt FEC0";
        upPrimaryE = "Rmt FEC0";
        upPrimaryF = "RemoteMgmtFEC0";
        upPrimaryA = "Far FEC Interleave";
        upPrimaryB = "Far FEC Fast";
        upPrimaryC = "RemoteMgmtFEC0";

        downAltA = "Local FEC0";
        downAltB = "Local FEC0";
        downAltC = "LocalMgmtFEC0";
        downPrimaryA = "Near FEC Interleave";
        downPrimaryB = "Near FEC Fast";
        downPrimaryC = "LocalMgmtFEC0";

    }
}
