/*
 * Output endpoint that also reports whether a level and tag are accepted.
 */
package app.log.core;

public interface Logger {
    void log(int level, String tag, String msg);

    boolean isLoggable(int level, String tag);
}
