package app.log.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds a sink that hands every message to each added writer, under one fixed tag, as one
 * CSV line (time, level, tag, message) ending in a newline: the file writers add none.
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
                String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + "," + level + "," + fixedTag + ",\"" + String.valueOf(msg).replace("\"", "\"\"") + "\"\n";
                for (LogWriter writer : all) {
                    writer.log(level, fixedTag, line);
                }
            };
        }
    }
}
