/*
 * Downloads one byte range of a URL into a file at the external storage root, writing each chunk
 * at its own offset so several instances can fill the same file in parallel. run streams the
 * response body through a 10 KB buffer into a RandomAccessFile placed at rangeStart and reports
 * each chunk to the listener. Once cancel has set the status, run stops after its next read.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

public class DownloadRunnable implements Runnable{
    public String url;
    // 文件大小
    public long totalSize;
    public int threadIndex;
    public long rangeStart;
    public long rangeEnd;

    // 已下载大小
    public long downloadedBytes;
    public String fileName;

    public ProgressListener listener;

    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_CANCELLED = 2;

    public int status = STATUS_DOWNLOADING;
    public DownloadRunnable(String fileName, String url, long totalSize, int threadIndex, long rangeStart, long rangeEnd, ProgressListener listener) {
        this.fileName = fileName;
        this.url = url;
        this.totalSize = totalSize;
        this.threadIndex = threadIndex;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.listener = listener;
    }
    public void cancel(){
        status = STATUS_CANCELLED;
    }
    @Override
    public void run() {
        InputStream is = null;
        RandomAccessFile raf = null;

        try {
            // 生成带Range头的请求
            Response response = HttpClient2.getInstance().
                    getRangeResponse(url, rangeStart, rangeEnd);
            is = response.body().byteStream();

            // Completion is detected by comparing downloadedBytes with this body length, so when
            // the length is unknown (-1) onComplete is never called.
            long length = response.body().contentLength();

            // 使用RandomAccessFile按区间写入
            File file = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);

            raf = new RandomAccessFile(file, "rw");
            raf.seek(rangeStart); // 文件指针定位到指定位置

            byte[] buffer = new byte[10 * 1024]; // 10KB缓冲区
            int bytesRead;

            while ((bytesRead = is.read(buffer)) != -1) {
                // 检查是否取消

                if (status == STATUS_CANCELLED) {
                    // On cancel the chunk just read is not written; its size goes to onSpeedUpdate
                    // and run returns, leaving finally to close both streams.
                    listener.onSpeedUpdate(bytesRead, totalSize);
                    // 释放资源
                    return;
                }
                // 写入文件
                raf.write(buffer, 0, bytesRead);
                // 更新进度
                downloadedBytes += bytesRead;
                // Passes only this chunk's size, not a running total; the task's listener adds up
                // chunks across ranges.
                listener.onProgress(bytesRead, totalSize);

                if (this.downloadedBytes == length) {
                    // 通知下载完成
                    listener.onComplete(file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The range request is inside the try, so a failed connection also reaches onFailure;
            // bytes already written stay in the file.
            listener.onFailure(e);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(raf);
        }
    }
}
