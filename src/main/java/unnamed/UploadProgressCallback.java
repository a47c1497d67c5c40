package unnamed;

public interface UploadProgressCallback {

    void onProgress(long uploaded, long length);
}
