/*
 * Sets the label and the reply keys used to read upstream and downstream maximum line capability.
 */
package app.device;

public class MaxSpeedLabels extends PhyInfoBase {
    public MaxSpeedLabels() {
        this.name = "NameVl_MaxSpeed";
        this.upKey = "Tx Line Capability";
        this.downKey = "Rx Line Capability";
    }
}
