package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the speed test's upload parts (DownloadTask2) and cancels them by URL.
 */
public class DownloadExecutor {

    public static final int THREAD_COUNT = DownloadManager.CORE_POOL_SIZE;

    private static final DownloadExecutor INSTANCE = new DownloadExecutor();

    public ExecutorService executor;

    public static DownloadExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(THREAD_COUNT);
        }
        return executor;
    }

    /**
     * Starts THREAD_COUNT parts, with ids "0" .. THREAD_COUNT - 1.
     */
    public void download(String url, String path, DownloadProgressCallback callback) {
        new DownloadTask2(url, path, THREAD_COUNT, callback).start();
    }

    public void cancelDownloads(String url) {
        for (int i = 0; i < THREAD_COUNT; i++) {
            CallManager.getInstance().cancelCall(url + i);
        }
    }
}
