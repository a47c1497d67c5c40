/*
 * Error with code 101, the same code as GattConnectException, that holds only the GATT status;
 * toString prints it before the base fields.
 */
package ble.exception;

/**
 * GATT状态异常

 */
public class GattStatusException extends BaseBleException {

    public int gattStatus;

    public GattStatusException(int gattStatus) {
        super(101, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    @Override
    public String toString() {
        return "GattException{" + "gattStatus=" + gattStatus + "} " + super.toString();
    }
}
