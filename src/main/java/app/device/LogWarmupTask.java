package app.device;

public final class LogWarmupTask implements Runnable {
    @Override
    public void run() {
        CommandRunner.runCommand("");
    }
}
