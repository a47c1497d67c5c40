/*
 * Splits one download into threadCount runnables, each given its index as a string, runs them on
 * the shared DownloadExecutor, and merges their progress reports into one running total passed to
 * the listener.
 */
package unnamed;

public class DownloadTask2 {
    private String url;
    private DownloadProgressCallback listener;
    private int threadCount;
    private long downloaded;

    public DownloadTask2(String url, String savePath, int threadCount, DownloadProgressCallback listener) {
        this.url = url;
        this.threadCount = threadCount;
        this.listener = listener;
    }

    public void start() {
        for (int i = 0; i < threadCount; ++i) {
            Runnable runnable = new DownloadRunnable2(url, i + "", new UploadProgressCallback() {
                @Override
                public void onProgress(long uploaded, long length) {
                    // Locking the task instance keeps concurrent callbacks from losing updates to
                    // downloaded.
                    synchronized (DownloadTask2.this) {
                        downloaded += uploaded;
                        listener.onProgress(downloaded, length);
                    }
                }
            });
            DownloadExecutor.getInstance().getExecutor().execute(runnable);
        }
    }
}
