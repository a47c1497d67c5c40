/* Part of the ZY seal SDK stand-in (see ZYSmartSealBluetoothAdapter). */
package com.zhiyin.sdkapiv1;

/** An alarm the seal raised, by code. */
public class ResponseAlarmData {

    private final int code;

    public ResponseAlarmData(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
