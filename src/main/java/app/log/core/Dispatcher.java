/*
 * Fans one message out to every registered Logger that accepts it. A tag set on the current thread
 * through Logs.withTag is read and cleared here, so it applies to one call only. Arguments are
 * applied with String.format only when present, and a throwable's stack trace is appended after "
 * : ".
 */
package app.log.core;

import app.common.log.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Dispatcher {
    public final ThreadLocal<String> tag = new ThreadLocal<>();

    public final List<Logger> loggers = new ArrayList<>();

    synchronized public final void log(int priority, Throwable t, String msg, Object... args) {
        // the tag set through Logs.withTag applies to a single message
        String tag = this.tag.get();
        if (tag != null) {
            this.tag.remove();
        }
        // A null msg throws NullPointerException before any logger is called.
        String message = Objects.requireNonNull(msg);

        if (args != null && args.length != 0) {
            message = String.format(msg, args);
        }

        synchronized (this) {
            if (t != null && message != null) {
                message = message + " : " + DeviceUtils.stackTraceToString(t);
            }

            if (t != null && message == null) {
                message = DeviceUtils.stackTraceToString(t);
            }

            // An empty result is replaced with a placeholder so loggers never receive empty text.
            if (DeviceUtils.isEmpty(message)) {
                message = "Empty/NULL log message";
            }

            for (Logger logger : loggers) {
                // Loggers are asked in list order; each one that declines is skipped without
                // affecting the others.
                boolean isLoggable = logger.isLoggable(priority, tag);
                if (!isLoggable) {
                    continue;
                }
                logger.log(priority, tag, message);
            }

        }

    }
}
