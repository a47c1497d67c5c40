package app.device;

public final class StartupTask implements Runnable {

    @Override
    public void run() {
        // Passes an empty argument to CommandRunner.execute and ignores any result.
        CommandRunner.execute("");
    }
}
