/*
 * Asks the module for its version and region on a background thread, allowing up to ten timed-out
 * attempts of 2000 ms with 500 ms pauses and stopping early when ModuleController.poweredOff is
 * set. A reply builds ModuleController.moduleListener from the data and feeds the same reply to
 * it; ten timeouts report 225 timeout to moduleInitCallback.
 */
package app.device;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class VersionQueryThread2 extends Thread {

    @Override
    public void run() {
        final byte[] getVersionCommand = ProtocolCommand.GetVersionAndRegion.encode(new byte[0]);
        int loopCount = 0;
        final int iterationCount = 10;
        byte[] data = null;
        while ( (loopCount < iterationCount ) && (!ModuleController.poweredOff))
        {
            try
            {
                data = BluetoothChannel.writeSync(getVersionCommand, 2000L);
                boolean isDebug = AppConfig.debugEnabled;
                break;
            }

            catch (final SocketTimeoutException ste) {
                boolean isDebug = AppConfig.debugEnabled;
                loopCount++;
            } catch (final IOException ie)
            {

                // Any other I/O error ends the attempts without a report.
                break;
            } catch (InterruptedException e) {
                // An interruption is not counted, so that attempt is repeated.
                e.printStackTrace();
            }
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(loopCount >= iterationCount)
        {
            ModuleController.moduleInitCallback.reportState(225, "timeout");
        } else {
            if (data != null) {
                ModuleController.moduleListener = CommandRunner.createDispatcher(data);
                ModuleController.moduleListener.setListener(new ModuleController.SpeedTestEventHandler());
                ModuleController.moduleListener.onData(data[7], data.length, 0, data);
            }
        }
    }
}
