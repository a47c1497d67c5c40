/*
 * A CommandRequest preset with a "# " prompt and a restore-success text as its args.
 */
package app.device;

public final class RestoreDefaultCommand2 extends CommandRequest {

    public RestoreDefaultCommand2() {
        this.args = new String[]{ "# ", "restore default success" };
    }

}
