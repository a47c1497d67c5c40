/*
 * Runs downloads from one shared instance. download first requests the URL to learn the content
 * length. It then creates a DownloadTask with CORE_POOL_SIZE, starts it, and keeps it in
 * runningTasks until cancel or removeTask drops it. readyTasks holds tasks that runNext starts one
 * at a time from the head. getExecutor lazily builds a scheduled pool of THREAD_COUNT threads with
 * numbered names.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadManager {

    /**
     * The number of processors(cores) available to the Java virtual machine.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Clamped to 3..5: 8 cores give min(7,5)=5, 4 cores give max(3,3)=3, and 1 or 2 cores still
     * give 3.
     */
    public static final int CORE_POOL_SIZE = Math.max(3, Math.min(CPU_COUNT - 1, 5));

    public static final int THREAD_COUNT = CORE_POOL_SIZE;

    /**
     * Names threads "ThreadUtil #1", "#2" and so on, from one counter shared by every thread it
     * makes.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ThreadUtil #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    public volatile static DownloadManager instance;
    public final Deque<DownloadTask> readyTasks = new ArrayDeque<>();
    public final Deque<DownloadTask> runningTasks = new ArrayDeque<>();
    public ExecutorService executor;


    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null)
                    instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent callers share one pool, and a pool that was shut down is replaced
     * on the next call. The ThreadPoolExecutor only passes THREAD_FACTORY on through
     * getThreadFactory, so the pool's threads get its names.
     */
    public synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(THREAD_COUNT, new ThreadPoolExecutor(
                    THREAD_COUNT,
                    THREAD_COUNT * 2 + 1,
                    100,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    THREAD_FACTORY).getThreadFactory());
        }
        return executor;
    }


    /**
     * Takes the task from the head of readyTasks, if any, and starts it. The task is not moved
     * into runningTasks.
     */
    public void runNext() {
        if (!readyTasks.isEmpty()) {
            final DownloadTask task = readyTasks.poll();
            if (task != null)
                task.startDownload();
        }
    }

    public void download(final String url, final String path, final ProgressListener listener) {
        HttpClient2.getInstance().newCall(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long totalLength = response.body().contentLength();
                String message = "contentLength=" + totalLength;

                // OkHttp reports -1 when the length is unknown. Such a response ends here, and the
                // listener gets no call.
                if (totalLength <= -1) {
                    return;
                }
                DownloadTask task = new DownloadTask(path, url, CORE_POOL_SIZE, totalLength, listener);
                task.startDownload();
                // The task runs at once, so it is kept only as running; runNext never starts it
                // again.
                runningTasks.add(task);

            }
        });
    }

    public void cancel(String url) {
        // Loops over a copy so removeTask can delete from runningTasks mid-loop without a
        // ConcurrentModificationException. Every running task with this URL is cancelled.
        for (DownloadTask task : new ArrayList<>(runningTasks)) {
            if (task.getUrl().equals(url)) {
                task.cancel();
                removeTask(task);
            }
        }
        // Clears all waiting tasks, not only those for this URL.
        readyTasks.clear();
    }

    public void removeTask(DownloadTask task) {
        if (!runningTasks.isEmpty())
            runningTasks.remove(task);
    }
}
