/*
 * Ends the process when an uncaught throwable arrives, after logging diagnostics through
 * DeviceUtils. For a non-null throwable it stores the app's version name and code in extraInfo,
 * logs every static Build field at debug level, then logs the message and stack frames as an
 * error. It then prints the trace, pauses, kills its own process and exits. Control passes to
 * defaultHandler only when the throwable is null and a default handler has been set. The context
 * field must be assigned before a crash reaches this handler, since its package manager is read.
 */
package app.log;

import app.common.log.DeviceUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    public static CrashHandler2 INSTANCE = new CrashHandler2();
    /**
     * Receives versionName and versionCode during a crash; a second crash overwrites both entries
     * by key.
     */
    public Map<String, String> extraInfo = new HashMap<String, String>();
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean isError = false;
        if (ex != null) {
            isError = true;
            new Thread() {
                @Override
                public void run() {
                }
            }.start();
            Context context = CrashHandler2.this.context;
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    // A null versionName is stored as the text "null", so the map never holds a
                    // null value.
                    String versionName = pi.versionName == null ? "null" : pi.versionName;
                    String versionCode = pi.versionCode + "";
                    CrashHandler2.this.extraInfo.put("versionName", versionName);
                    CrashHandler2.this.extraInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                DeviceUtils.logError("CrashHandler", ":an error occured when collect package info\n"
                        + e);
            }
            //通过反射获取已收集的设备信息
            Field[] fields = Build.class.getDeclaredFields();
            String buildStr = "";
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    // Build fields are static, so get(null) reads them; a null value throws on
                    // toString and that field is logged as an error and skipped.
                    buildStr += field.getName() + ":" + field.get(null).toString() + "\r\n";
                } catch (Exception e) {
                    DeviceUtils.logError("CrashHandler",
                            ":an error occured when collect crash info\n" + e);
                }
            }
            DeviceUtils.logDebug("CrashHandler", buildStr);
            // Reassigning drops the device text once it has been logged, so the error entry holds
            // only the message and frames, joined with no separator.
            buildStr = ex.getMessage() + "\r\n";
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                buildStr += ex.getStackTrace()[i].toString();
            }
            DeviceUtils.logError("CrashHandler", buildStr);
        }
        // isError is true for every non-null throwable, so the default handler is reached only for
        // a null one.
        if (!isError && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
            SystemClock.sleep(3000l);
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
