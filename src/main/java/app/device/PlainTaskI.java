/*
 * Adds nothing to BarcodeModel; it forwards all three timing values unchanged.
 */
package app.device;

public final class PlainTaskI extends BarcodeModel {
    public PlainTaskI(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }
}
