/*
 * Requests the module's version and region over Bluetooth and retries until a reply, ten timeouts,
 * an I/O error or ModuleSession2 initialization. It then reports a timeout state, or builds a
 * dispatcher from the reply and feeds the reply into it.
 */
package app.device;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class VersionQueryThread extends Thread {

  @Override
  public void run() {
    int i = 0;
    byte[] data = null;
    byte[] command = ProtocolCommand.GetVersionAndRegion.encode(new byte[0]);
    // Only timeouts count toward the limit of ten. An interruption is printed and retried without
    // counting, and each failed attempt waits 500 ms before the next.
    while ((i < 10) && (!ModuleSession2.initialized)) {
      try {
        data = BluetoothChannel.writeSync(command, 2000L);
        break;
      } catch (SocketTimeoutException e) {
        i++;
      } catch (IOException e) {
        break;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (i >= 10) {
      // 225: state reported when the handshake times out
      ModuleSession2.uiCallback.reportState(225, "timeout");
      return;
    }

    // data stays null after an I/O error or when initialization ends the loop, and then nothing is
    // dispatched.
    if (data != null) {
      ModuleSession2.dispatcher = CommandRunner.createDispatcher(data);
      ModuleSession2.dispatcher.setListener(new ModuleSession2.SpeedEventHandler());
      ModuleSession2.dispatcher.onData(data[7], data.length, 0, data);
    }
  }
}
