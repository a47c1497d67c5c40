/*
 * BarcodeModel variant with the same three timing values, whose getModel returns null instead of a
 * scanner model.
 */
package app.device;

import com.ralvivan.support.openapi.StBarcodeScanner;

public final class BarcodeTaskE extends BarcodeModel {
    public BarcodeTaskE(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }

    @Override
    public StBarcodeScanner.BarcodeScannerModel getModel() {
        return null;
    }
}
