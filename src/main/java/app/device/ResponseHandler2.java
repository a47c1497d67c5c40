/*
 * Decodes event frames into notifications for an EventHandler. onData trims the frame down to its
 * body. It then forwards types 106 and 107 as UTF-8 text and type -31 with no data, and ignores
 * every other type.
 */
package app.device;

import java.io.UnsupportedEncodingException;

/**
 * 功能：响应请求（网络相应）
 */

public class ResponseHandler2 implements ResponseHandler {
    public EventHandler listener;

    public ResponseHandler2(EventHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onData(int type, int dataLen, int eventId, Object data) {
        String currentStatusString = "";
        // 根据长度、事件类型得到数据体
        byte[] tempData = new byte[dataLen];
        // data must be a byte array holding at least dataLen bytes, or the cast or the copy fails.
        byte[] rawData = (byte[]) data;
        byte[] dataBody = new byte[0];
        // 去掉帧头(8字节)和帧尾(4字节)
        if (dataLen > 6 + 4 + 2) {
            // A dataLen of 20 gives an 8-byte body copied from offset 8. At 12 or fewer, dataBody
            // stays empty.
            int len = dataLen - 6 - 4 - 2;
            dataBody = new byte[len];
            System.arraycopy(rawData, 6 + 2, dataBody, 0, len);
        }

        switch (type) {
            case 106:
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run; if it did, an empty string would be sent.
                try {
                    // 字节转字符串
                    currentStatusString = new String(dataBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                listener.handleEvent(106, 0, 0,
                        currentStatusString);
                break;
            case 107:
                try {
                    // 字节转字符串
                    currentStatusString = new String(dataBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                listener.handleEvent(107, 0, 0,
                        currentStatusString);
                break;
            // For -31 the body is not used and the handler receives null.
            case -31:
                listener.handleEvent(-31, 0, 0, null);
                break;
            default:
                break;
        }
    }

    @Override
    public Object parseResponse(byte[] response) {
        return null;
    }

    @Override
    public void setListener(EventHandler listener) {

    }
}
