/*
 * Declares a session that starts with a Handler, runs a thread, stops, and returns Bundle lists
 * per InfoType.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public interface DeviceSession {

    ArrayList<Bundle> getBundles(InfoType type);

    void start2(Handler handler);

    void stop();

    void startThread();
}
