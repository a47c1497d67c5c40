/*
 * Fills the inherited name and up/down labels with fixed HEC text.
 */
package app.device;

public class HecAlarmLabels extends PhyDataBase {
    public HecAlarmLabels(){
        name = ("NameVl_HEC");
        upLabel = ("HEC Up");
        downLabel = ("HEC Down");
    }
}
