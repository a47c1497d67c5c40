/*
 * Adds nothing to BarcodeModel; it forwards all three timing values unchanged.
 */
package app.device;

public final class PlainTaskD extends BarcodeModel {
    public PlainTaskD(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }
}
