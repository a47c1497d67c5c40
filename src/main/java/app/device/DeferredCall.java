/*
 * Wraps a string so that CommandRunner.setIp can be called later as a Runnable, on whichever
 * thread runs it.
 */
package app.device;

public final class DeferredCall implements Runnable {

    public final String cmd;

    public DeferredCall(final String cmd) {
        this.cmd = cmd;
    }

    @Override
    public void run() {
        CommandRunner.setIp(cmd);
    }
}
