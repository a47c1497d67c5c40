package app.device;

import app.common.log.ShellCommand;

public final class StartupTask implements Runnable {

    @Override
    public void run() {
        // Passes an empty command to the shell and ignores any result.
        ShellCommand.execShell("");
    }
}
