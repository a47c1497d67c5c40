/*
 * Static entry point; withTag stores a non-null tag for the calling thread's next dispatch.
 */
package app.log.core;

public final class Logs {
    public static Dispatcher logger = new Dispatcher();

    public static Dispatcher withTag(String tag) {
        if (tag != null) {
            logger.tag.set(tag);
        }
        return logger;
    }

}
