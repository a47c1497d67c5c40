package app.device;

import android.net.LocalServerSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

/**
 * Robolectric creates no local socket, so a LocalServerSocket never binds. The usage reporter's
 * worker and the scanner power-down client's attach thread wait for their guard name with no
 * time limit, retrying the bind with SystemClock.sleep(0), which Robolectric doesn't block: each
 * would spin a core for the rest of the test JVM. Those two daemon threads block here instead, as
 * on a tester whose guard stays taken; every other bind fails as before. Registered in
 * robolectric.properties.
 */
@Implements(LocalServerSocket.class)
public class ShadowGuardSocket {
    @RealObject
    private LocalServerSocket real;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        Thread current = Thread.currentThread();
        GatherReporter reporter = GatherReporter.instance;
        ScannerPowerDownClient scanner = ScannerPowerDownClient.instance;
        if ((reporter != null && current == reporter.workerThread)
                || (scanner != null && current == scanner.worker)) {
            Object never = new Object();
            synchronized (never) {
                for (;;) {
                    try {
                        never.wait();
                    } catch (InterruptedException ignored) {
                        // stays blocked: the guard is never free here
                    }
                }
            }
        }
        try {
            Shadow.invokeConstructor(LocalServerSocket.class, real, ClassParameter.from(String.class, name));
        } catch (RuntimeException e) {
            if (e.getCause() instanceof IOException) throw (IOException) e.getCause();
            throw e;
        }
    }
}
