/*
 * Provides one lazily created Handler on the main looper, so anything posted to it runs on the UI
 * thread. The volatile field plus the second null check under the lock mean it is created only
 * once.
 */
package app.ble.protocol;

import android.os.Handler;
import android.os.Looper;

public class MainHandler  extends Handler {

    public static volatile MainHandler instance;

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
