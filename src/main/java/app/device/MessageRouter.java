/*
 * Routes device frames to a protocol handler chosen from the first usable frame. The static
 * handler is shared by every instance. While it is null, onData inspects the frame, may install a
 * handler, records levels in LevelDefaults and then passes that same frame on. Once it is set,
 * every later call goes straight to it. Frames that install nothing are dropped, and an unknown
 * command is reported to the listener instead.
 */
package app.device;

public class MessageRouter implements ResponseHandler {
    /**
     * Static, so a handler chosen through one router is used by all routers.
     */
    public static ResponseHandler handler = null;
    public EventHandler listener = null;

    public MessageRouter(EventHandler listener) {
        this.listener = listener;
    }

    @Override
    public Object parseResponse(byte[] frame) {
        return null;
    }

    @Override
    public void onData(int eventType, int len, int err, Object obj) {
        // Read once into a local, so the final dispatch uses either the handler seen at entry or
        // the one just installed.
        ResponseHandler current = handler;
        byte[] data;
        if (current == null) {
            data = new byte[len];
            data = (byte[]) obj;
            // Only event type -87 carries a selectable frame. The frame must hold at least four
            // bytes, since bytes 1 to 3 are read.
            if (eventType != -87) {
                return;
            }
            byte command = data[1];
            byte subCommand = data[3];
            // The first frame picks the handler from its command (data[1]) and status (data[2])
            switch (command) {
                case 1:
                    return;
                // Command 2 installs a handler only for status 1, and subcommand 3 or 4 becomes
                // secondaryLevel. Any other subcommand drops the frame. A status of 0 or below
                // installs nothing, so the null check after the switch returns.
                case 2:
                    LevelDefaults.primaryLevel = 2;
                    if (subCommand == 3) {
                        if (data[2] == 1) {
                            handler = new ProtocolHandler();
                            LevelDefaults.secondaryLevel = 3;
                        }
                        if (data[2] > 1) {
                            if (handler != null) handler.onData(0, 0, 0, null);
                            return;
                        }
                    } else if (subCommand == 4) {
                        if (data[2] == 1) {
                            handler = new ProtocolHandler();
                            LevelDefaults.secondaryLevel = 4;
                        }
                        if (data[2] > 1) {
                            if (handler != null) handler.onData(0, 0, 0, null);
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                // Commands 3, 4 and 6 accept status 0 only and set primaryLevel only when they
                // install a handler. For example, data[1]=3 and data[2]=0 installs
                // ProtocolHandler2, sets primaryLevel to 3 and forwards the frame. Negative status
                // bytes reach the final null check and are dropped.
                case 3:
                    if (data[2] == 0) {
                        handler = new ProtocolHandler2(listener);
                        LevelDefaults.primaryLevel = 3;
                    }
                    if (data[2] > 0) {
                        if (handler != null) handler.onData(0, 0, 0, null);
                        return;
                    }
                    break;
                case 4:
                    if (data[2] == 0) {
                        handler = new SpeedTestResponseHandler(listener);
                        LevelDefaults.primaryLevel = 4;
                    }
                    if (data[2] > 0) {
                        if (handler != null) handler.onData(0, 0, 0, null);
                        return;
                    }
                    break;
                // Command 5 sets primaryLevel before it checks status. Subcommands 4 and 6 pick
                // their own handlers and secondary levels, and every other subcommand picks
                // M2pProtocolHandler with secondaryLevel 3.
                case 5:
                    LevelDefaults.primaryLevel = 5;
                    if (subCommand == 4) {
                        if (data[2] == 0) {
                            handler = new M2pMessageHandler(listener);
                            LevelDefaults.secondaryLevel = 4;
                        }
                        if (data[2] > 0) {
                            if (handler != null) handler.onData(0, 0, 0, null);
                            return;
                        }
                    } else if (subCommand == 6) {
                        if (data[2] == 0) {
                            handler = new BoxProtocolHandler(listener);
                            LevelDefaults.secondaryLevel = 6;
                        }
                        if (data[2] > 0) {
                            if (handler != null) handler.onData(0, 0, 0, null);
                            return;
                        }
                    } else {
                        if (data[2] == 0) {
                            handler = new M2pProtocolHandler(listener);
                            LevelDefaults.secondaryLevel = 3;
                        }
                        if (data[2] > 0) {
                            if (handler != null) handler.onData(0, 0, 0, null);
                            return;
                        }
                    }
                    break;
                case 6:
                    if (data[2] == 0) {
                        handler = new SpeedTestProtocol(listener);
                        LevelDefaults.primaryLevel = 6;
                    }
                    if (data[2] > 0) {
                        if (handler != null) handler.onData(0, 0, 0, null);
                        return;
                    }
                    break;
                // Unknown commands are reported to the listener as event 226 and install no
                // handler, so the next frame is examined again.
                default:
                    listener.handleEvent(226, 0, 0, null);
                    return;
            }
            if (handler == null) return;
            current = handler;
        }
        // The frame that triggered selection is also the first frame the new handler receives.
        current.onData(eventType, len, err, obj);
    }

    @Override
    public void setListener(EventHandler newListener) {
    }
}
