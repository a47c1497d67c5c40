package unnamed;

/**
 * One upload part: sends the test file to url, its call kept in CallManager under url + id.
 */
public class DownloadRunnable2 implements Runnable {

    public String url;
    public String id;
    public UploadProgressCallback callback;

    public DownloadRunnable2(String url, String id, UploadProgressCallback callback) {
        this.url = url;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpClient2.getInstance().uploadFile(url, id, callback);
    }
}
