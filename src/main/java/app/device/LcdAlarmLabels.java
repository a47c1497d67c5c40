/*
 * Fills the inherited name and up/down values with fixed LCD text.
 */
package app.device;

public class LcdAlarmLabels extends PhyInfo {
    public LcdAlarmLabels(){
        name = ("NameVl_LCD");
        upValue = ("LCD Up");
        downValue = ("LCD Down");
    }
}
