package app.device;

/**
 * Runnable whose only action is passing an empty string to CommandRunner.log.
 */
public final class EmptyLogTask implements Runnable {
    public EmptyLogTask() {
    }

    @Override
    public void run() {
        CommandRunner.log("");
    }
}
