/*
 * Adds nothing to BarcodeModel; it forwards all three timing values unchanged.
 */
package app.device;

public final class PlainTaskG extends BarcodeModel {
    public PlainTaskG(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }
}
