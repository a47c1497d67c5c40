/*
 * Same queued CSV writing as HandlerLogger, with non-null checks added. log posts the text to a
 * Handler, and CsvFileWriteHandler, on that handler's looper thread, appends it to numbered
 * logs_N.csv files in folderPath. A new file starts once the highest-numbered one reaches
 * maxFileSize, and the tag is not written.
 */
package app.log.core;

import app.common.log.DeviceUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;

public class SafeHandlerLogger implements LogWriter {
    public final Handler handler;

    public SafeHandlerLogger(Handler handler) {
        this.handler = DeviceUtils.requireNonNullValue(handler);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        // Checking here makes a null message throw on the caller's thread, before anything is
        // queued.
        Objects.requireNonNull(msg);
        Handler handler = this.handler;
        Message msgObj = handler.obtainMessage(priority, msg);
        handler.sendMessage(msgObj);
    }

    public static class CsvFileWriteHandler extends Handler {
        public final String folderPath;
        public final int maxFileSize;

        public CsvFileWriteHandler(Looper looper, String folderPath,
                                   int maxCsvSize) {
            super(DeviceUtils.requireNonNullValue(looper));
            this.folderPath = DeviceUtils.requireNonNullValue(folderPath);
            this.maxFileSize = maxCsvSize;
        }

        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;

            int count = 0;
            File folder = new File(Objects.requireNonNull(folderPath));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Example: with logs_0.csv and logs_1.csv present the loop stops at count 2, with
            // lastFile logs_1.csv as the append candidate.
            File latestFile = new File(folder, String.format("%s_%s.csv", "logs", count));
            File lastFile = null;
            while (latestFile.exists()) {
                count++;
                lastFile = latestFile;
                latestFile = new File(folder, String.format("%s_%s.csv", "logs", count));
            }
            if (lastFile != null) {
                // The size is read before writing, so with 512000 as the limit a file at 511999
                // bytes still receives the next whole message.
                if (lastFile.length() < this.maxFileSize) {
                    latestFile = lastFile;
                }
            }

            FileWriter writer = null;
            try {
                // Opened in append mode so existing lines are kept.
                writer = new FileWriter(latestFile, true);
                Objects.requireNonNull(str);
                writer.append(str);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }
}
