/*
 * Sets the inherited name and up/down values to the LOF counter strings.
 */
package app.device;

public class LofCounterNames extends PhyInfo {

    public LofCounterNames() {
        super();
        this.name = "NameVl_LOF";
        this.upValue = "LOF Up";
        this.downValue = "LOF Down";
    }

}
