/*
 * Builds short text descriptions of the running app and of the device, and checks the platform
 * level. Each method is static and keeps no state. getAppInfo reads the app context from the SDK
 * entry class, so it returns an empty string until that context is available.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galtaria.qaqc.nqdt.NqdtSDK;

public class DeviceInfo2 {
    /**
     * 获取应用名称、版本号及包名
     *
     * @return 应用信息，获取失败时为空字符串
     */
    public static String getAppInfo() {
        // Stays empty unless every lookup below succeeds. Any exception, including an unknown
        // package, is swallowed and leaves this empty value.
        String info = "";
        StringBuilder builder = new StringBuilder();
        try {
            Context context = NqdtSDK.getApplicationContext();
            if (context == null) {
                return "";
            } else {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = null;
                if (pm != null) {
                    pi = pm.getPackageInfo(context.getPackageName(), 0);
                }
                if (pi != null) {
                    ApplicationInfo applicationInfo = pi.applicationInfo;
                    if (applicationInfo != null) {
                        // Produces "Label versionName (packageName)", e.g. "Demo 1.2
                        // (com.example.demo)". A null versionName is appended as the text "null".
                        builder.append((String) pm.getApplicationLabel(applicationInfo))
                                .append(" ").append(pi.versionName).append(" (")
                                .append(pi.packageName).append(")");
                        info = builder.toString();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    /**
     * 获取设备硬件信息
     *
     * @return 硬件信息
     */
    public static String getHardwareInfo() {
        StringBuilder builder = new StringBuilder();
        // Comma-separated key=value pairs, e.g.
        // "Serial=...,Brand=...,Model=...,SDK_INT=23,CPU_ABI=...". Values come straight from Build
        // and are not escaped.
        builder.append("Serial=")
                .append(Build.SERIAL)
                .append(",")
                .append("Brand=")
                .append(Build.BRAND)
                .append(",")
                .append("Model=")
                .append(Build.MODEL)
                .append(",")
                .append("SDK_INT=")
                .append(Build.VERSION.SDK_INT)
                .append(",")
                .append("CPU_ABI=")
                .append(Build.CPU_ABI);
        return builder.toString();
    }

    /**
     * 是否为Android M及以上版本
     *
     * @return true，Android M及以上
     */
    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
