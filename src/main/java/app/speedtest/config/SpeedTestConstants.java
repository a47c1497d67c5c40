/*
 * Declares a public static string; loading the class builds a SpeedResultMbps.
 */
package app.speedtest.config;

import com.ralvivan.senterspeedlib.bean.SpeedResultMbps;

public class SpeedTestConstants {
    public static String placeholder;

    static {
        new SpeedResultMbps();
    }
}
