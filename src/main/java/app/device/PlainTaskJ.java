/*
 * Adds nothing to BarcodeModel; it forwards all three timing values unchanged.
 */
package app.device;

public final class PlainTaskJ extends BarcodeModel {
    public PlainTaskJ(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }
}
