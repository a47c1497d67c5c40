package app.device;

import app.common.log.LogUtils2;

/**
 * Runnable whose only action is logging an empty string.
 */
public final class EmptyLogTask implements Runnable {
    public EmptyLogTask() {
    }

    @Override
    public void run() {
        LogUtils2.logVerbose("CommandRunner", "");
    }
}
