package app.common.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one shell command line and returns its output lines (stdout and stderr together).
 * While debug is on, each command and its output are logged.
 */
public class ShellCommand {
    /**
     * The shell the command lines go to: the ROM's "sh -c". A stand-in ROM can take its place.
     */
    public static Shell shell = new Shell();

    public static boolean debug = true;

    public static class Shell {
        public List<String> run(String command) throws IOException {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(line);
                }
            }
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return lines;
        }
    }

    /**
     * A command that cannot be started gives no lines.
     */
    public static ArrayList<String> execShell(String command) {
        ArrayList<String> lines;
        try {
            lines = new ArrayList<>(shell.run(command));
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable("ShellCommand", command, e);
            lines = new ArrayList<>();
        }
        if (debug) {
            LogUtils2.logDebug("ShellCommand", command + " --> " + lines);
        }
        return lines;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void clearDebug() {
        debug = true;
    }

    public static void prepare(boolean on) {
        setDebug(on);
    }

    public static void release() {
        clearDebug();
    }
}
