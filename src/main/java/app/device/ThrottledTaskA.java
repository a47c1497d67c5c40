package app.device;

import android.os.SystemClock;

public final class ThrottledTaskA extends BarcodeModel {
    /**
     * Pauses 5 ms after every trigger of the base init().
     */
    @Override
    public void init() {
        super.init();
        SystemClock.sleep(5);
    }

    public ThrottledTaskA(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }
}
