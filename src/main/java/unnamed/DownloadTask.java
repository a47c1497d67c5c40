/*
 * Splits a download of known size into threadCount ranges, runs one DownloadRunnable per range on
 * the manager's executor, and merges their callbacks into one listener. Progress from all ranges
 * is summed into downloaded under a lock on the task. Completion is counted atomically and fires
 * once, when every range has finished; the task then leaves the manager and the next queued
 * download starts.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {
    public AtomicInteger finishedCount = new AtomicInteger();
    public int threadCount;
    public String fileName;
    public String url;
    public long downloaded;
    public long totalSize;
    public List<DownloadRunnable> tasks;

    public ProgressListener listener;

    public DownloadTask(String fileName,String url, int threadCount,long totalSize,   ProgressListener downCallback) {
        this.fileName = fileName;
        this.url = url;
        this.threadCount = threadCount;
        this.totalSize = totalSize;
        tasks = new ArrayList<>();
        listener = downCallback;
    }

    public void startDownload() {

        // threadCount must be nonzero, or this division throws. Example: totalSize 10 and
        // threadCount 3 give a size of 3 and ranges 0-3, 3-6 and 6-10, so the last range takes the
        // remainder.
        long textPerSize = totalSize / threadCount;
        for (int i = 0; i < threadCount; i++) {
            long startIndex = i * textPerSize;

            long endIndex = ((i == threadCount - 1) ? totalSize : (startIndex + textPerSize));



            DownloadRunnable downloadRunnable = new DownloadRunnable(fileName,url, totalSize, i, startIndex, endIndex, new ProgressListener() {
                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                    // Ranges call in from separate threads, so the shared total is updated and
                    // reported under the task's monitor.
                    synchronized (DownloadTask.this){
                        downloaded += currentBytes;
                        listener.onProgress(downloaded, totalBytes);
                    }
                }
                @Override
                public void onSpeedUpdate(long bytesPerSecond, long progressBefore) {
                  // Passes the speed value this range reports.
                  listener.onSpeedUpdate(bytesPerSecond, progressBefore);
                }
                @Override
                public void onComplete(File file) {
                    if (finishedCount.incrementAndGet() == threadCount) {
                        listener.onComplete(file);
                        DownloadManager.getInstance().removeTask(DownloadTask.this);
                        DownloadManager.getInstance().runNext();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Each failing range reports on its own, so one task can report several
                    // failures.
                    listener.onFailure(e);
                }
            });
            DownloadManager.getInstance().getExecutor().execute(downloadRunnable);
            // The runnable is added after execute, so cancel reaches only runnables already in the
            // list.
            tasks.add(downloadRunnable);
        }
    }
    /**
     * Flags every range of this task; each stops after its next read. The manager's shared
     * executor keeps running the other downloads.
     */
    public void cancel() {
        for (DownloadRunnable task : tasks) {
            task.cancel();
        }
    }
    public String getUrl() {
        return url;
    }
}
