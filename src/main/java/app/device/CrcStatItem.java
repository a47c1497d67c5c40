/*
 * Sets the inherited name and up/down labels for CRC counts.
 */
package app.device;

public class CrcStatItem extends PhyDataBase
{
    public CrcStatItem()
    {
        super.name = "NameVl_CRC"; //CRC
        super.upLabel = "CRC Up";
        super.downLabel = "CRC Down";
    }
}
