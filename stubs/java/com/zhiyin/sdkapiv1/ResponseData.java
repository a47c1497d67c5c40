/* Part of the ZY seal SDK stand-in (see ZYSmartSealBluetoothAdapter). */
package com.zhiyin.sdkapiv1;

/** One reply: whether the seal did it, and what it sent (a Response* object, Date or Integer). */
public class ResponseData {

    private final boolean result;
    private final Object data;

    public ResponseData(boolean result, Object data) {
        this.result = result;
        this.data = data;
    }

    public boolean getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }
}
