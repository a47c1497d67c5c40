/*
 * Fixed name and up/down keys for the INP row.
 */
package app.device;

public class InpStatsItem extends PhyInfo {

    public InpStatsItem() {
        name = "NameVl_INP";
        upValue = "INP Up";
        downValue = "INP Down";
    }
}
