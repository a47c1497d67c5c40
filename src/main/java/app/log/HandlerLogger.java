/*
 * Moves log writes off the calling thread. log posts each message to a Handler; FileWriteHandler,
 * running on that handler's looper, appends the text to numbered CSV files in one folder and
 * starts a new file once the last one reaches maxFileSize.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.core.LogWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HandlerLogger implements LogWriter {
    public final Handler handler;

    public HandlerLogger(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        // The priority travels as Message.what and the text as obj; the tag is not carried, so it
        // never reaches the file.
        Message msgObj = handler.obtainMessage(priority, msg);
        handler.sendMessage(msgObj);
    }

    public static class FileWriteHandler extends Handler {
        public final String folderPath;
        public final int maxFileSize;

        public FileWriteHandler(Looper looper, String folderPath,
                                int maxCsvSize) {
            super(looper);
            this.folderPath = folderPath;
            this.maxFileSize = maxCsvSize;
        }

        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;

            int count = 0;
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Scans upward from logs_0.csv: with logs_0 to logs_2 present, the loop ends with
            // lastFile logs_2.csv and latestFile logs_3.csv.
            File latestFile = new File(folder, String.format("%s_%s.csv", "logs", count));
            File lastFile = null;
            while (latestFile.exists()) {
                count++;
                lastFile = latestFile;
                latestFile = new File(folder, String.format("%s_%s.csv", "logs", count));
            }
            if (lastFile != null) {
                // If logs_2.csv is under maxFileSize it is reused; otherwise logs_3.csv is
                // created. Size is checked before appending, so a file can pass the limit by one
                // message.
                if (lastFile.length() < this.maxFileSize) {
                    latestFile = lastFile;
                }
            }

            FileWriter writer = null;
            try {
                // The second argument opens the file in append mode, keeping earlier entries.
                writer = new FileWriter(latestFile, true);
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
