/*
 * Keeps a power module attached for as long as the process lives, rebuilding it whenever the link
 * is lost. Each pass of an endless loop creates a fresh PowerModule, retries powerOn once a second
 * until it succeeds, and publishes the module on the shared facade's client field. It then polls
 * isConnected once a second. When the link drops or anything throws, the finally block clears the
 * facade's client and cancels the module before the next pass. The attached flag is raised and
 * waiters are woken only when powerOn succeeds on the first try.
 */
package app.device;

import android.os.SystemClock;

import app.common.log.LogUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loops forever. It powers on a client, publishes it on the facade, polls every second until the
 * link drops, then starts over.
 */
public class AttachThread extends Thread {
    /**
     * Shared with other threads, whose client field is set here while a module is usable and
     * cleared to null otherwise.
     */
    public final ScannerPowerDownClient facade;
    /**
     * Raised under its own monitor so threads waiting on it can be woken. Nothing here lowers it
     * again.
     */
    public final AtomicBoolean attached;

    public AttachThread(final ScannerPowerDownClient scannerPowerDownClient, final AtomicBoolean attached) {
        this.facade = scannerPowerDownClient;
        this.attached = attached;
    }

    @Override
    public void run() {
        while (true) {
            final PowerModule localClient = new PowerModule();
            try {
                if (localClient.powerOn()) {
                    if (LogUtils2.enabled)
                        LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade", "tryAttach: connected");
                    facade.client = localClient;
                    // The monitor must be held: notifyAll without it throws
                    // IllegalMonitorStateException, and waiters would never see the change.
                    synchronized (attached) {
                        attached.set(true);
                        attached.notifyAll();
                    }
                } else {
                    // Retries powerOn on the same module every second until it succeeds. This path
                    // does not touch the attached flag.
                    while (!localClient.powerOn()) {
                        if (LogUtils2.enabled)
                            LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade", "tryAttach: failed");
                        SystemClock.sleep(1000);
                    }
                    facade.client = localClient;
                }


                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade", "tryAttach: ok");
                // Blocks this thread, polling once a second, until the module reports that it is
                // disconnected.
                while (localClient.isConnected()) {
                    SystemClock.sleep(1000);
                }
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade", "disattached");
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on disconnect and on exception alike, so the facade never keeps a cancelled
                // module.
                facade.client = null;
                localClient.cancel();
            }
        }
    }

}
