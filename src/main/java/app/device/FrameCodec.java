/*
 * Decodes device reply frames. parseResponse reads a synchronous reply: byte 7 is the command code
 * and the payload starts at byte 8. onData reads pushed events with the payload starting at byte
 * 9, and forwards each one to the EventHandler given to the constructor.
 */
package app.device;

import java.io.UnsupportedEncodingException;

public class FrameCodec implements ResponseHandler {

    public EventHandler listener;

    //解析返回数据
    @Override
    public Object parseResponse(byte[] bytes) {
        // For a 0xEB frame, byte 9 values 0x10 and 0x20 mean true and 0x11 and 0x21 mean false.
        // Any other value drops through to string parsing, like an 0xEC frame does.
        if (bytes[7] == (byte) 0xEB) {
            if (bytes[9] == 0x10 || bytes[9] == 0x20) {
                return true;
            } else if (bytes[9] == 0x11 || bytes[9] == 0x21) {
                return false;
            }
            // 其他取值按字符串解析
        } else if (bytes[7] != (byte) 0xEC) {
            if (AppConfig.debugEnabled) {
            }
            return "";
        }

        String s = "";
        byte[] uid = null;
        // Byte 6 holds the frame length, and the payload is that length minus 12. For example,
        // byte 6 = 20 copies 8 bytes starting at index 8. A length below 12, or a payload too long
        // for the array, yields an empty string.
        int uidLen = bytes[6] - 8 - 4;
        if (bytes[6] >= 12 && uidLen <= bytes.length - 8)
            uid = new byte[uidLen];
        if (uid != null) {

            System.arraycopy(bytes, 8, uid, 0, uidLen);
        }
        try {
            if (uid != null)
                s = new String(uid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public FrameCodec(EventHandler listener) {
        this.listener = listener;
    }

    /**
     * The listener can only be set through the constructor, so calls here have no effect.
     */
    @Override
    public void setListener(EventHandler handler) {
        // Ignore.
    }

    //接收返回数据
    @Override
    public void onData(int event, int len, int seq, Object obj) {
        String s = "";
        byte[] uid = null;
        byte[] recv = (byte[]) obj;
        // Here the payload is len minus 13 and starts at index 9. For example, len = 20 copies
        // bytes 9 to 15. It is computed for every event, but only 0xEC uses it.
        int uidLen = len - 8 - 4 - 1;
        if (len > 14 && uidLen <= recv.length - 9)
            uid = new byte[uidLen];
        if (uid != null) {

            System.arraycopy(recv, 9, uid, 0, uidLen);
        }
        switch ((byte) event) {
            case (byte) 0xEB:
                if (AppConfig.debugEnabled) {
                }
                // For 0xEB only the status byte at index 9 is passed on. Event codes that are not
                // handled here are dropped silently.
                listener.handleEvent(event, recv[9], 0, null);
                break;
            case (byte) 0xEC:
                if (AppConfig.debugEnabled) {
                }
                try {
                    if (uid != null) {
                        s = new String(uid, "UTF-8");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                listener.handleEvent(event, 0, 0, s);
                break;
            case (byte) 0xE1:
                listener.handleEvent((byte) 0xE1, 0, 0, null);
                break;
            default:
                if (AppConfig.debugEnabled) {
                }
                break;
        }
    }
}
