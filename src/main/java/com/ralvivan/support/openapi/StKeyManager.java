package com.ralvivan.support.openapi;

import android.content.Context;
import android.os.Handler;

/**
 * The tester's shortcut keys: a monitor per key hands its presses and releases to a listener.
 */
public class StKeyManager {

    public enum ShortcutKey {
        Scan, Rfid, F1, F2
    }

    public abstract static class ShortcutKeyMonitor {

        public interface ShortcutKeyListener {
            void onKeyDown(int keyCode, int repeatCount, ShortcutKeyEvent event);

            void onKeyUp(int keyCode, int repeatCount, ShortcutKeyEvent event);
        }

        public static class ShortcutKeyEvent {
        }

        public abstract boolean isMonitoring();

        public abstract void reset(Context context, ShortcutKeyListener listener, Handler handler);

        public abstract boolean startMonitor();

        public abstract boolean stopMonitor();
    }
}
