/*
 * Declares text command exchange over a Channel: writing a command string, reading until one of
 * several end marks or a millisecond timeout, logging, reset and disconnect.
 */
package app.device;

import java.io.IOException;
import java.net.SocketException;

public interface ModemChannel extends Channel {
  String readUntil(long milliesTimeout, String... endMarks) throws IOException,
      InterruptedException;

  void write(String command) throws IOException;

  void setLogging(boolean enabled);

  void reset2();

  void disconnect() throws SocketException, IOException;

}
