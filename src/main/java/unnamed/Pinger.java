/*
 * Pings through the shell ping command and falls back to the InetAddress probe only when the shell
 * path throws. ShellPinger handles I/O errors and interruption itself and returns a result, so
 * those cases never reach the fallback.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.model.ping.PingOptions;
import com.galtaria.qaqc.nqdt.model.ping.PingResult;

public class Pinger {
    public static PingResult pingWithOptions(String host, PingOptions pingOptions) {
        try {
            return ShellPinger.pingWithOptions(host, pingOptions);
        } catch (Exception e) {
            return JavaPinger.pingWithOptions(host, pingOptions);
        }
    }

    /**
     * ping指定地址，支持超时时间设置
     * 优先使用系统ping命令，出现异常时改用InetAddress探测
     *
     * @param host           ip地址
     * @param timeoutInMillis 超时时间
     * @return PingResult
     */
    public static PingResult pingWithTimeout(String host, int timeoutInMillis) {
        try {
            return ShellPinger.pingWithTimeout(host, timeoutInMillis);
        } catch (Exception e) {
            return JavaPinger.pingWithTimeout(host, timeoutInMillis);
        }
    }
}
