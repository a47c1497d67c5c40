/*
 * Destination a logger builder writes into, such as a file or logcat.
 */
package app.log.core;

public interface LogWriter {
    void log(int level, String tag, String msg);
}
