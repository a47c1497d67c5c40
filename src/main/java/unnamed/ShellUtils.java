package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * Runs the command without a shell, reads stdout to its end and then waits for it to exit, so
     * output larger than the pipe holds cannot block it. Each line gets "\n" appended. A non-zero
     * exit returns a status text instead of output.
     */
    public static String execCommand(String command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(process.getInputStream());
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        int exit = process.waitFor();
        switch (exit) {
            case 0:
                return sb.toString();
            case 1:
                return "failed, exit = " + exit;
            default:
                return "error, exit = " + exit;
        }
    }

}
