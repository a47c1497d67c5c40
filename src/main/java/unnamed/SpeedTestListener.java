/*
 * Drives a repeating download for a speed test. Each completed download of url into path starts
 * the same download again through DownloadManager. A failure starts nothing new and goes to the
 * callback's onError. Progress and speed updates are ignored.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.interfaces.callback.ISpeedTestCallBack;

import java.io.File;

public class SpeedTestListener implements ProgressListener {

    public static final String TAG = "SDK" + SpeedTestListener.class.getSimpleName();

    public String url;
    public String path;
    public ISpeedTestCallBack callback;

    public SpeedTestListener(String url, String path, ISpeedTestCallBack callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onProgress(long bytesRead, long contentLength) {
    }

    @Override
    public void onComplete(File output) {
        DownloadManager.getInstance().download(url, path, this);
    }

    @Override
    public void onFailure(Exception e) {
        callback.onError(e);
    }

    @Override
    public void onSpeedUpdate(long speed, long costTime) {
    }
}
