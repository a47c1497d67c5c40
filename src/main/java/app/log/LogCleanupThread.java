/*
 * Deletes files older than retentionMillis from the "logger" folder under the app's external files
 * directory, using the internal files directory when external storage returns null. start() must
 * be called for this to run off the caller's thread.
 */
package app.log;

import app.common.log.DeviceUtils;

import android.content.Context;

import java.io.File;

public final class LogCleanupThread extends Thread {
    public final Context context;
    public final long retentionMillis;

    public LogCleanupThread(Context context, long retentionMillis) {
        super();
        this.context = context;
        this.retentionMillis = retentionMillis;
    }

    @Override
    public void run() {
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }
        String path = baseDir.getAbsolutePath() + "/logger/";
        DeviceUtils.deleteOldFiles(new File(path), retentionMillis);
    }
}
