package app.device;

/**
 * Wraps the call so it can run on a thread or executor.
 */
public final class StartupTask2 implements Runnable {
    @Override
    public void run() {
        CommandRunner.execute("");
    }
}
