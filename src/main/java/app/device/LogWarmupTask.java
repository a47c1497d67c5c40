/*
 * Runnable that hands an empty command string to ShellCommand.execShell when it runs.
 */
package app.device;

import app.common.log.ShellCommand;

public final class LogWarmupTask implements Runnable {
    @Override
    public void run() {
        ShellCommand.execShell("");
    }
}
