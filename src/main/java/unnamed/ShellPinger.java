/*
 * Runs the system ping command, captures its standard output and parses packet loss, average delay
 * and jitter into a PingResult. pingWithOptions builds its own command and reads the process
 * inline. pingWithCount and pingOnce build a command string and go through execCommand. All three
 * end in parseOutput, and each call blocks until the process exits and its output is read.
 */
package unnamed;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.model.ping.PingOptions;
import com.galtaria.qaqc.nqdt.model.ping.PingResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellPinger {
    /**
     * Returns the whole standard output with a newline after each line, or an empty string if
     * starting or waiting on the process fails. Standard error is not read.
     */
    public static String execCommand(String commandStr) {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        String line;
        try {
            Process process = Runtime.getRuntime().exec(commandStr);
            process.waitFor();
            inputStreamReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(inputStreamReader);

            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            process.destroy();
            return output.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStreamReader);
        }
        return "";
    }


    public static PingResult pingWithOptions(String host, PingOptions pingOptions) {
        PingResult pingResult = new PingResult(host);
        if (TextUtils.isEmpty(host)) {
            pingResult.reachable = false;
            return pingResult;
        }

        StringBuilder output = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        String line;

        // Whole seconds for -W, at least 2, e.g. 2500 ms gives 2 and 5000 ms gives 5. Integer
        // division drops the remainder.
        int timeoutInSeconds = Math.max(pingOptions.getTimeoutMillis() / 1000, 2);
        int ttl = Math.max(pingOptions.getTimeToLive(), 1);

        StringBuilder commandBuilder = new StringBuilder();
        // Always sends three echo requests, e.g. "ping -c 3 -W 2 -t 64 example.com". TTL is at
        // least 1, and the host is appended unquoted.
        commandBuilder.append("ping -c 3")
                .append(" -W ")
                .append(timeoutInSeconds)
                .append(" -t ")
                .append(ttl)
                .append(" ").append(host);

        try {
            Process process = Runtime.getRuntime().exec(commandBuilder.toString());
            process.waitFor();
            inputStreamReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(inputStreamReader);

            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            process.destroy();
            return parseOutput(pingResult, output.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStreamReader);
        }
        // Reached only after an I/O error or interruption, with only the host set.
        return pingResult;
    }

    public static PingResult pingWithTimeout(String domain, int timeoutInMillis) {
        // Uses the timeout-only PingOptions constructor, so the TTL is whatever that constructor
        // sets.
        return pingWithOptions(domain, new PingOptions(timeoutInMillis));
    }

    public static PingResult pingWithCount(String domain, int count, int timeout) {
        PingResult pingFullResult = new PingResult(domain);
        if (TextUtils.isEmpty(domain)) {
            pingFullResult.reachable = false;
            return pingFullResult;
        }
        // Count and timeout go into the command as given, without the minimums that
        // pingWithOptions applies.
        String result = execCommand("ping -c " + count + " -W " + timeout + " " + domain);

        PingResult pingResult = parseOutput(pingFullResult, result);

        return pingResult;
    }


    /**
     * 解析输出
     *
     * @param pingFullResult pingFullResult
     * @param result         result
     * @return PingResult
     */
    public static PingResult parseOutput(PingResult pingFullResult, String result) {
        // Empty output, as from a failed execCommand, leaves the result untouched: no fullString
        // and no error text.
        if (TextUtils.isEmpty(result)) {
            return pingFullResult;
        }
        pingFullResult.fullString = result;
        // Only output that contains the summary line is parsed, and numbers not found there
        // default to 0. reachable is false only when the loss text is exactly "100": "0 received,
        // 100% packet loss" is unreachable, "66% packet loss" is reachable.
        if (result.contains(" packet loss")) {
            String packetLoss = parsePacketLoss(result);
            String avgDelay = parseAvgDelay(result);
            String jitter = parseJitter(result);
            pingFullResult.result = result;
            pingFullResult.pkLoss = NumberUtils.toDouble(parsePacketLoss(result), 0);
            pingFullResult.delay = (float) NumberUtils.toDouble(avgDelay, 0);
            pingFullResult.jitter = NumberUtils.toDouble(jitter, 0);
            pingFullResult.reachable = !"100".equals(packetLoss);
        } else if (result.contains("unknown host")) {
            pingFullResult.error = "unknown host";
        } else {
            pingFullResult.error = "unknown error in exec ping ";
        }

        return pingFullResult;

    }


    public static PingResult pingOnce(String domain, int wait, int timeout) {
        PingResult pingResult = new PingResult(domain);
        if (TextUtils.isEmpty(domain)) {
            pingResult.reachable = false;
            return pingResult;
        }
        // wait goes to -t and timeout to -W.
        String result = execCommand("ping -c 1 -W " +
                timeout +
                " -t " +
                wait +
                " " +
                domain);

        return parseOutput(pingResult, result);
    }

    /**
     * Returns the last digit run that sits directly before a percent sign and follows one
     * character of the bracketed set, trimmed. E.g. "0 received, 0% packet loss" gives "0".
     * Returns "0" when nothing matches.
     */
    public static String parsePacketLoss(String result) {
        String pattern = "([?<=received,\\s+])([0-9]+)(?=%)";
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(result);
        String loss = "0";
        while (matcher.find()) {
            loss = matcher.group().trim();
        }
        return loss;
    }

    public static String parseAvgDelay(String result) {
        // Second number after "=", between the first and second "/", last match wins. E.g. "rtt
        // min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" gives "12.3".
        String pattern = "=\\s*[\\.0-9]+\\/([\\.0-9\\s]+)(?=\\/)";
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(result);
        String delay = "0";
        while (matcher.find()) {
            delay = matcher.group(1).trim();
        }
        return delay;
    }

    public static String parseJitter(String result) {
        String pattern = "(?<=\\/)([\\.0-9\\s]+)(?=ms)";
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(result);
        if (matcher.find()) {
            return matcher.group().trim();
        }
        return "";
    }

}
