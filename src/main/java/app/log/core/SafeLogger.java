/*
 * Base Logger that forwards every log call unchanged to a LogSink, leaving isLoggable to
 * subclasses.
 */
package app.log.core;

import app.common.log.DeviceUtils;

public abstract class SafeLogger implements Logger {
    public final LogSink delegate;

    public SafeLogger(LogSink delegate) {
        this.delegate = DeviceUtils.requireNonNullValue(delegate);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        delegate.log(priority, tag, msg);
    }
}
