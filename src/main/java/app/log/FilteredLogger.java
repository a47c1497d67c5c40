/*
 * Wraps a LogSink whose isLoggable returns the fixed enabled flag, ignoring priority and tag, so
 * the dispatcher skips it entirely when false.
 */
package app.log;

import app.log.core.LogSink;
import app.log.core.SafeLogger;

public final class FilteredLogger extends SafeLogger {
    public final boolean enabled;

    public FilteredLogger(LogSink delegate, boolean enabled) {
        super(delegate);
        this.enabled = enabled;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return enabled;
    }

}
