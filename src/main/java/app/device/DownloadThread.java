package app.device;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    public int bufferSize;

    public DownloadThread(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(BandwidthTestThread.url).openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(BandwidthTestThread.connectTimeoutMs);
            conn.setReadTimeout(BandwidthTestThread.readTimeoutMs);
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
            int respCode = conn.getResponseCode();
            if (200 != respCode && 206 != respCode) {
                BandwidthTestThread.notifier.onNotify(170, 4, 6, null);
                return;
            }
        } catch (Exception e3) {
            return;
        }
        try {
            byte[] tempBuf = new byte[this.bufferSize];
            InputStream dataInputStream = conn.getInputStream();
            int lentmp = dataInputStream.read(tempBuf);
            int lentmp2;
            while (-1 != lentmp) {
                synchronized (BandwidthTestThread.class) {
                    BandwidthTestThread.contentLength += (long) lentmp;
                }
                if (BandwidthTestThread.failed) {
                    BandwidthTestThread.notifier.onNotify(170, 2, 0, null);
                }
                if (BandwidthTestThread.failed) {
                    break;
                }
                try {
                    lentmp2 = dataInputStream.read(tempBuf);
                    lentmp = lentmp2;
                } catch (Exception e) {
                    // Read errors after an empty read use up the retry budget
                    if (lentmp == 0 && BandwidthTestThread.sampleCount-- < 0) {
                        BandwidthTestThread.notifier.onNotify(170, 4, 7, null);
                        BandwidthTestThread.failed = true;
                    }
                    lentmp = 0;
                }
            }
            dataInputStream.close();
            if (BandwidthTestThread.failed) {
                BandwidthTestThread.notifier.onNotify(170, 2, 0, null);
            }
            if (!BandwidthTestThread.failed) {
                synchronized (BandwidthTestThread.class) {
                    BandwidthTestThread.sampleIndex++;
                }
            }
        } catch (Exception e2) {
            BandwidthTestThread.notifier.onNotify(170, 4, 5, null);
        }
    }
}
