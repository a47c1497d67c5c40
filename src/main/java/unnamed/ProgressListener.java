/*
 * Callbacks a download reports through: progress, the finished file, failure and speed updates.
 */
package unnamed;

import java.io.File;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength);

    void onComplete(File file);

    void onFailure(Exception e);

    void onSpeedUpdate(long speed, long time);
}
