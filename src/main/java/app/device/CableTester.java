package app.device;

/**
 * The cable (wire-pair) tester of the current model: its serial port and its power, through the
 * platform driver. A model without one answers with the driver's IllegalAccessError.
 */
public class CableTester {

    public String getSerialPortPath() {
        return DeviceControl.driver.getCableTesterSerialPortPath();
    }

    public void powerOn() {
        DeviceControl.driver.cableTesterOn();
    }

    public void powerOff() {
        DeviceControl.driver.cableTesterOff();
    }
}
