/*
 * Abstract base for command results that defines the three result status values.
 */
package app.common.log;

// 命令执行结果
public abstract class CommandResult {
    public static enum ResultStatus {
        Failed,
        Timeout,
        Succeed;
    }

}
