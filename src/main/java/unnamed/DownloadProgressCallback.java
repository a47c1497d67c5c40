package unnamed;

public interface DownloadProgressCallback {

    void onProgress(long progress, long total);
}
