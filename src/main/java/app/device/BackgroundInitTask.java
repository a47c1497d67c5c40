/*
 * Runnable whose only work is one CommandRunner.prepareFile call per run.
 */
package app.device;

public final class BackgroundInitTask implements Runnable {
    @Override
    public void run() {
        CommandRunner.prepareFile("");
    }
}
