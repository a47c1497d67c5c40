package app.log.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a sink that hands every message to each added writer, under one fixed tag.
 */
public class LoggerFactory {
    public static LoggerBuilder create() {
        return new LoggerBuilder();
    }

    public static class LoggerBuilder {
        public final List<LogWriter> writers = new ArrayList<>();
        public String tag;

        public void addWriter(LogWriter writer) {
            writers.add(writer);
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public LogSink build() {
            final List<LogWriter> all = new ArrayList<>(writers);
            final String fixedTag = tag;
            return (level, t, msg) -> {
                for (LogWriter writer : all) {
                    writer.log(level, fixedTag, msg);
                }
            };
        }
    }
}
