/*
 * Fixed name and up/down labels for the FEC row.
 */
package app.device;

public class FecStatsItem extends PhyDataBase {

    public FecStatsItem() {
        name = "NameVl_FEC";
        upLabel = "FEC Up";
        downLabel = "FEC Down";
    }
}
