/*
 * Error with code 102 and a description supplied by the caller.
 */
package ble.exception;

/**
 * 自定义的异常

 */
public class CustomBleException extends BaseBleException {


    public CustomBleException(String description) {
        super(102, description);
    }

}
