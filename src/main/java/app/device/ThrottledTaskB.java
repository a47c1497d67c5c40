package app.device;

import android.os.SystemClock;

public final class ThrottledTaskB extends BarcodeModel {
    /**
     * Pauses 5 ms after every call to the base c().
     */
    @Override
    public void c() {
        super.c();
        SystemClock.sleep(5);
    }

    public ThrottledTaskB(int idleDelay, int pollTimeout, int startDelay) {
        super(idleDelay, pollTimeout, startDelay);
    }
}
