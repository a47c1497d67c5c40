/*
 * Fills PhyInfo with the UAS name key and its up and down labels.
 */
package app.device;

public class UasNames extends PhyInfo {
    public UasNames() {
        name = "NameVl_UAS";

        upValue = "UAS Up";
        downValue = "UAS Down";
    }
}
