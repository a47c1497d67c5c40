/*
 * Sets the inherited name and up/down labels to the INP counter strings.
 */
package app.device;

public class InpCounterNames extends PhyDataBase {

    public InpCounterNames() {
        super();
        this.name = "NameVl_INP";
        this.upLabel = "INP Up";
        this.downLabel = "INP Down";
    }
}
