/*
 * Sets the label and the upstream and downstream value keys for SES counts.
 */
package app.device;

public class SesLabels extends PhyInfo {
    public SesLabels() {
        this.name = "NameVl_SES";
        this.upValue = "SES Up";
        this.downValue = "SES Down";
    }
}
