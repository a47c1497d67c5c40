/*
 * Fills the name fields inherited from PhyStatus with CRC counter labels: each up-primary and down
 * slot gets one CRC label string, and phyName identifies this set of names.
 */
package app.device;

public class CrcNames extends PhyStatus {
    public CrcNames() {
        this.phyName = "NameVl_CRC";
        this.upPrimaryD = "Rmt CRC0";
        this.upPrimaryE = "Rmt CRC0";
        this.upPrimaryF = "RemoteMgmtCRC0";
        this.upPrimaryA = "Far CRC Interleave";
        this.upPrimaryB = "Far CRC Fast";
        this.upPrimaryC = "RemoteMgmtCRC0";
        this.downAltA = "Local CRC0";
        this.downAltB = "Local CRC0";
        this.downAltC = "LocalMgmtCRC0";
        this.downPrimaryA = "Near CRC Interleave";
        this.downPrimaryB = "Near CRC Fast";
        this.downPrimaryC = "LocalMgmtCRC0";
    }
}
