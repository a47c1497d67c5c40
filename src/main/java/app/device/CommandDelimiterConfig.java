/*
 * Request whose only argument is the fixed string set in the constructor.
 */
package app.device;

public final class CommandDelimiterConfig extends CommandRequest {
    public CommandDelimiterConfig() {
        this.args = new String[] { "/ #" };
    }
}
