/*
 * Reads raw bytes from the presenter's file descriptor on its own thread and puts each chunk on
 * the shared data queue of PonPresenter.logic. presenter.running is set true on start and false
 * when the stream ends or fails. Clearing it from elsewhere stops the loop after the next read
 * returns.
 */
package app.device;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class ReaderThread extends Thread {
    public final PonPresenter presenter;

    public ReaderThread(PonPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {

        presenter.running = true;


        final FileInputStream fileInputStream = new FileInputStream(presenter.fileDescriptor);
        final byte[] readBuffer = new byte[1024];
        int bytesReaded = 0;//存储读到的字节数量

        try {
            while (true) {
                bytesReaded = fileInputStream.read(readBuffer);
                if (bytesReaded > 0) {
                    // A fresh array holding exactly the bytes read is queued, because readBuffer
                    // is reused by the next read.
                    byte[] b = new byte[bytesReaded];
                    System.arraycopy(readBuffer, 0, b, 0, bytesReaded);
                    PonPresenter.logic.dataQueue.put(b);
                    Log.v("PonPresenter", "startReaderByte[n]-->" + PonPresenter.bytesToHex(b));
                } else {
                    presenter.running = false;
                    break;
                }
                if (!presenter.running) {
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("PonPresenter", "startReaderByte: ", e);
            presenter.running = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            presenter.running = false;
        }

        Log.i("PonPresenter", "startReaderByte: end");
    }
}
