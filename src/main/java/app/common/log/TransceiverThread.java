/*
 * HandlerThread whose onLooperPrepared sets the shared flag, letting Transport.start spin until
 * the looper exists. The transport argument is not kept.
 */
package app.common.log;

import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

public class TransceiverThread extends HandlerThread {
    public final AtomicBoolean ready;

    public TransceiverThread(Transceiver.Transport transceiver, String name, AtomicBoolean ready) {
        super(name);
        this.ready = ready;
    }

    @Override public void onLooperPrepared() {
        ready.set(true);
    }

}
