/*
 * Probes a host with InetAddress.isReachable instead of a shell ping. It fills a PingResult with
 * reachability, elapsed milliseconds and an error text. Both methods resolve the host first; a
 * failed lookup returns an unreachable result with no delay or error set.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.model.ping.PingOptions;
import com.galtaria.qaqc.nqdt.model.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class JavaPinger {
    public static PingResult pingWithOptions(String host, PingOptions pingOptions) {
        InetAddress address = null;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        PingResult pingResult = new PingResult(address);
        if (address == null) {
            pingResult.reachable = false;
            return pingResult;
        }
        try {
            long start = System.nanoTime();
            // A null interface lets the system choose one. TTL and timeout are taken from the
            // options as given, with no lower bound like the one in pingWithTimeout.
            boolean reached = address.isReachable(null, pingOptions.getTimeToLive(), pingOptions.getTimeoutMillis());
            // Converts nanoseconds to fractional milliseconds, e.g. 12,500,000 ns gives 12.5. On a
            // timeout this measures the full wait.
            pingResult.delay = (System.nanoTime() - start) / 1e6f;
            pingResult.reachable = reached;
            if (!reached) {
                pingResult.error = "Timed Out";
            }
        } catch (IOException e) {
            pingResult.reachable = false;
            pingResult.error = "IOException: " + e.getMessage();
        }


        return pingResult;
    }

    public static PingResult pingWithTimeout(String host, int timeoutInMillis) {
        // Raises any timeout below one second to 1000 ms, e.g. 300 becomes 1000.
        timeoutInMillis = Math.max(1000, timeoutInMillis);
        InetAddress address = null;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        PingResult pingResult = new PingResult(address);
        if (address == null) {
            pingResult.reachable = false;
            return pingResult;
        }
        try {
            long start = System.nanoTime();
            boolean reached = address.isReachable(timeoutInMillis);
            pingResult.delay = (System.nanoTime() - start) / 1e6f;
            pingResult.reachable = reached;
            if (!reached) {
                pingResult.error = "Timed Out";
            }
        } catch (IOException e) {
            pingResult.reachable = false;
            pingResult.error = "IOException: " + e.getMessage();
        }


        return pingResult;
    }
}
