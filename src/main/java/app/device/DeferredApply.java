package app.device;

/**
 * A Runnable that takes eth0 down each time it runs.
 */
public final class DeferredApply implements Runnable {
    @Override
    public void run() {
        CommandRunner.setNetworkEnabled(false);
    }
}
