/*
 * Callback handed to the upload transfer of the speed test; it ignores progress, and upload speed
 * is taken from the traffic monitor instead.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.interfaces.callback.ISpeedTestCallBack;

public class UploadListener implements DownloadProgressCallback {
    private static final String TAG = "SDK" + UploadListener.class.getSimpleName();

    public UploadListener(String downloadURL, String s, ISpeedTestCallBack iSpeedTestCallBack) {
    }

    @Override
    public void onProgress(long progress, long total) {

    }

}
