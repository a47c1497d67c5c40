package app.device;

import app.common.log.CommandBuilder;
import app.common.log.ShellCommand;

/**
 * Delivers a firmware command through the ROM shell (no Context is at hand where it is sent).
 */
public final class CommandSender {
    public static void send(CommandBuilder command) {
        ShellCommand.execShell(command.toShellLine());
    }
}
