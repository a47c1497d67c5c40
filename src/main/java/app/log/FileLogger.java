/*
 * Assembles a logger through LoggerFactory whose only writer is a HandlerLogger. Messages queue to
 * a FileWriteHandler running on its own HandlerThread, which appends them to CSV files under
 * extLogDir/logger. log passes calls to the built sink, and isLoggable accepts every priority and
 * tag.
 */
package app.log;

import android.os.HandlerThread;
import android.util.Log;

import app.log.core.LogSink;
import app.log.core.Logger;
import app.log.core.LoggerFactory;

import java.io.File;

public class FileLogger implements Logger {

    public final LogSink delegate;

    public FileLogger(String extLogDir, String logFileExt) {
        LoggerFactory.LoggerBuilder logger = LoggerFactory.create();
        final String logFolder = extLogDir
                + File.separatorChar + "logger";
        Log.i("mine","Logger folder-->"+logFolder);
        final String csvFilesFolderHandlerThreadName = "AndroidFileLogger." + logFolder;
        final HandlerThread handlerThread = new HandlerThread(csvFilesFolderHandlerThreadName);
        handlerThread.start();
        // 500 * 1024 = 512000 bytes, the size at which the handler starts a new file.
        final int maxCsvSize = 500 * 1024;
        final HandlerLogger.FileWriteHandler handler = new HandlerLogger.FileWriteHandler(handlerThread.getLooper(),
                logFolder, maxCsvSize);

        logger.addWriter(new HandlerLogger(handler));
        logger.setTag(logFileExt);

        delegate = logger.build();
    }

    @Override
    public void log(int priority, String tag, String msg) {
        delegate.log(priority, tag, msg);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
