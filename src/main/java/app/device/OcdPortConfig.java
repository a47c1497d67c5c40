/*
 * Presets the inherited PhyDataBase name and OCD upstream/downstream labels.
 */
package app.device;

public class OcdPortConfig extends PhyDataBase {
    public OcdPortConfig() {
        this.name = "NameVl_OCD";
        this.upLabel = "OCD Up";
        this.downLabel = "OCD Down";
    }
}
