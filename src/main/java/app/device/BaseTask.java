/*
 * Abstract task contract: execute returns a Boolean and may throw remote, I/O, interruption or
 * timeout errors, and cancel is the hook for stopping it.
 */
package app.device;

import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class BaseTask {

    public abstract Boolean execute() throws RemoteException, IOException, InterruptedException, TimeoutException;

    public abstract void cancel();
}
