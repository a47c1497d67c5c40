/*
 * Output target of a built logger: accepts a level, tag and text.
 */
package app.log.core;

public interface LogSink {
    void log(int level, String tag, String msg);
}
