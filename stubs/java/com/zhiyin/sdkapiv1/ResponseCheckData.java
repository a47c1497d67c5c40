/* Part of the ZY seal SDK stand-in (see ZYSmartSealBluetoothAdapter). */
package com.zhiyin.sdkapiv1;

/** The check reply: status 0 when the key was accepted, the battery in percent. */
public class ResponseCheckData {

    private final int status;
    private final int battery;

    public ResponseCheckData(int status, int battery) {
        this.status = status;
        this.battery = battery;
    }

    public int getStatus() {
        return status;
    }

    public int getBattery() {
        return battery;
    }

    public String getMessage() {
        return status == 0 ? "校验通过" : "校验失败";
    }
}
