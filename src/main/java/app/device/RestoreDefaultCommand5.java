/*
 * Request type whose constructor presets args to a prompt and a success text.
 */
package app.device;

public final class RestoreDefaultCommand2 extends CommandRequest {

    public RestoreDefaultCommand2() {
        args = new String[]{"# ", "restore default success"};
    }

}
