package app.device;

import java.io.IOException;

/**
 * A text command transport: sends one command line and returns what the device printed before one
 * of the given prompts came back.
 */
public interface CommandChannel extends CommandMarker {

    /**
     * Throws IOException (a SocketTimeoutException) when no prompt arrives within timeoutMs.
     */
    String sendAndExpect(String command, int timeoutMs, String... prompts) throws IOException, InterruptedException;
}
