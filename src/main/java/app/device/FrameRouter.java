/*
 * Routes protocol frames to an EventHandler by command byte, reducing each frame to the argument
 * the handler expects. Commands 0xB4, 0xB2 and 0xB8 pass the byte at index 9, 0xE1 passes the
 * whole frame, and other commands are dropped.
 */
package app.device;

public class FrameRouter implements ResponseHandler {

    public EventHandler target;
    public FrameRouter(EventHandler eventCallback2) {
        this.target = eventCallback2;
    }

    @Override
    public void onData(int cmd, int len, int offset, Object data) {
        byte[] datas = new byte[len];
        datas = (byte[]) data;
        switch ((byte) cmd) {
            case (byte) 0xB4:
                target.handleEvent(cmd, len, offset, datas[9]);
                break;
            case (byte) 0xB2:
                // The result is true only when byte 9 is 0x10; every other value gives false.
                target.handleEvent(cmd, len, offset, datas[9] == 0x10 ? true : false);
                break;
            case (byte) 0xE1:
                this.target.handleEvent(cmd, len, offset, data);
                break;
            case (byte) 0xB8:
                target.handleEvent(cmd, len, offset, (int) datas[9]);
                break;
        }
    }

    @Override
    public void setListener(EventHandler callback) {

    }

    @Override
    public Object parseResponse(byte[] recBuffer) {
        // The result is true only for a frame whose byte 7 is 0xB4 and byte 9 is 0x10 or 0x20.
        // Every other input returns false.
        if (recBuffer[7] == (byte) 0xB4) {
            switch (recBuffer[9]) {
                case 0x10:
                case 0x20:
                    return true;
                case 0x11:
                case 0x21:
                    return false;
            }
        }
        if (AppConfig.debugEnabled) {
        }
        return false;
    }

}
