/*
 * A CommandRequest whose only argument is the fixed string " > ".
 */
package app.device;

/**
 * 功能:
 * 命令分隔符
 */

public final class CommandSeparator extends CommandRequest {
    public CommandSeparator() {
        this.args = new String[]{" > "};
    }
}
