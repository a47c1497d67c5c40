/*
 * Forwards device command notifications to an EventHandler, passing the command id through and
 * filling the status code only for one command, whose status is read from the raw reply bytes.
 */
package app.device;

public class ChannelHandler implements ResponseHandler {
    public EventHandler listener;

    public ChannelHandler(EventHandler listener) {
        this.listener = listener;
    }

    public Object parseResponse(byte[] data) {
        return null;
    }

    @Override
    public void onData(int cmdId, int dataSize, int code, Object data) {
        byte[] payloads = new byte[dataSize];
        // The cast runs for every command id. A data object that is not a byte array throws
        // ClassCastException before dispatch, while null passes the cast.
        byte[] bytes = (byte[]) data;
        switch (cmdId) {
            case 0xFFFFFFE1:  //-31
                listener.handleEvent(0xFFFFFFE1, 0, 0, null);
                break;
            case 0xFFFFFFF4: //-12
                // For this command the code is the ninth payload byte, so data must hold at least
                // nine bytes.
                code = bytes[8];
                listener.handleEvent(cmdId, code, 0, null);
                break;

            default:
                listener.handleEvent(cmdId, 0, 0, null);
                break;

        }
    }

    @Override
    public void setListener(EventHandler eventHandler) {

    }
}
