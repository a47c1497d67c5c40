/*
 * Adds nothing to BarcodeModel; it forwards all three timing values unchanged.
 */
package app.device;

public final class PlainTaskF extends BarcodeModel {
    public PlainTaskF(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }
}
