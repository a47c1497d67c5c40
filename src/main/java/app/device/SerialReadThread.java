/*
 * Hands frames from the shared PonPresenter.logic queue to the frame analyser on its own thread.
 * run marks the logic ready, sets the owner's listener as the frame listener and drops stale
 * queued data. It then polls until another thread clears ready.
 */
package app.device;

import java.util.concurrent.TimeUnit;

public class SerialReadThread extends Thread {
    public final PonPresenter owner;

    public SerialReadThread(PonPresenter presenter) {
        owner = presenter;
    }

    public void run() {
        PonLogicalControl logic = PonPresenter.logic;
        OnuTask listener = owner.listener;
        logic.ready = true;
        logic.frameListener = listener;
        logic.dataQueue.clear();

        while (logic.ready) {
            try {
                // The short timeout lets the loop notice that ready has turned false within about
                // 23 ms, even when no data arrives.
                byte[] data = logic.dataQueue.poll(23, TimeUnit.MILLISECONDS);
                if (data != null && data.length > 0) {
                    logic.analysePonFrame(listener, data);
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop continues while ready stays true.
                e.printStackTrace();
            }
        }
    }
}
