package app.log.logger.core;

import app.log.core.LogSink;
import app.log.core.LogWriter;

/**
 * Adds the thread name and the calling methods to each message, then hands it to tagGenerator
 * under the builder's tag, or the message's own tag when the builder has none.
 */
public class LogFormatter implements LogSink {
    public static class Builder {
        public boolean showThreadInfo = true;
        public int maxDepth;
        public int methodCount = 2;
        public LogWriter tagGenerator;
        public String tag;
    }

    public final Builder builder;

    public LogFormatter(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void log(int level, String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        if (builder.showThreadInfo) {
            sb.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // frames past maxDepth belong to the logging classes themselves
        for (int i = builder.maxDepth, n = 0; i < trace.length && n < builder.methodCount; i++, n++) {
            sb.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName()).append(' ');
        }
        sb.append(msg);
        builder.tagGenerator.log(level, builder.tag != null ? builder.tag : tag, sb.toString());
    }
}
