package app.device;

/**
 * A Runnable that disables CommandRunner each time it runs.
 */
public final class DeferredApply implements Runnable {
    @Override
    public void run() {
        CommandRunner.setEnabled(false);
    }
}
