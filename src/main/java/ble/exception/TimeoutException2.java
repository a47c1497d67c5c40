/*
 * Error with the fixed code 100 and a fixed timeout description.
 */
package ble.exception;

/**
 * 操作超时异常

 */
public class TimeoutException2 extends BaseBleException {

    public TimeoutException2() {
        super(100, "Timeout Exception Occurred!");
    }
}
