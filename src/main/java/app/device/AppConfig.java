/*
 * Holds process-wide static settings for logging: a debug switch, the external storage root, a
 * day-stamp formatter, file-logging and buffer-size settings, and a log entry point.
 */
package app.device;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConfig {
    //------------------------------日志相关参数------------------------------//
    public static boolean debugEnabled = FlagConstants.ENABLED;
    /** sdcard目录 */
    public static String sdcardPath = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getPath() : "";
    /**
     * Produces eight-digit stamps: year, then month, then day, with no separators.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /** 是否将日志写入文件 */
    public static boolean fileLogEnabled = true;
    public static String prefix = "";
    public static int counter = 0;
    /** 日志缓冲区大小 */
    public static int maxCacheBytes = 6 * 1024 * 1024;

    public static void log(String tag, String msg) {
    }
}
