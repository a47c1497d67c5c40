package unnamed;

import android.text.TextUtils;

public class IpUtils {

    /**
     * Four dot-separated numbers 0-255, e.g. "192.168.1.10".
     */
    public static boolean isValidIpv4(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        return ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }
}
