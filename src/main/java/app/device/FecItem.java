/*
 * Fills the inherited PhyInfo fields with fixed labels for the FEC up and down entries.
 */
package app.device;

public class FecItem extends PhyInfo {

  public FecItem() {
    this.name = "NameVl_FEC";
    this.upValue = "FEC Up";
    this.downValue = "FEC Down";
  }

}
