/*
 * Fills the inherited name and up/down value strings for HEC.
 */
package app.device;

public class HecStatItem extends PhyInfo
{
    public HecStatItem()
    {
        super.name = "NameVl_HEC"; //HEC
        super.upValue = "HEC Up";
        super.downValue = "HEC Down";
    }
}
