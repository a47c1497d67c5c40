/*
 * Sets the inherited name, up and down fields to fixed OCD labels.
 */
package app.device;

/**
 * OCD 名称表，第一列是 UP，第二列是 DOWN
 */
public class OcdNameTable extends PhyInfo {

    public OcdNameTable() {
        super();
        name = "NameVl_OCD";
        upValue = "OCD Up";
        downValue = "OCD Down";


    }
}
