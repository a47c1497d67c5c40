/*
 * Sets the PhyInfo name and "LOS Up/Down" value labels.
 */
package app.device;

public class PonInfoSection extends PhyInfo {

    public PonInfoSection() {
        name = "NameVl_LOS";
        upValue = "LOS Up";
        downValue = "LOS Down";
    }
}
