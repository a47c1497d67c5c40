package app.device;

public final class RestoreDefaultCommand5 extends OnuCommand {

    public RestoreDefaultCommand5() {
        // Fixes args to the "# " prompt and the "restore default success" text.
        args = new String[]{"# ", "restore default success"};
    }

}
