/*
 * Makes one ShellCommand.execShell call with a fixed command string each time run is invoked.
 */
package app.device;

import app.common.log.ShellCommand;

public final class StartupTask2 implements Runnable {
    @Override
    public void run() {
        ShellCommand.execShell("");
    }
}
