package app.core;

import android.system.Os;

import java.util.Locale;

/**
 * Hex text of bytes and the name of an errno value, for serial port logs.
 */
public class ToolsForHex {
    public static String toHexString(byte... bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ENGLISH, "%02X ", b));
        }
        return sb.toString().trim();
    }

    public static String describeErrno(int errno) {
        return errno + "(" + Os.strerror(errno) + ")";
    }
}
