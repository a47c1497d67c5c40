package app.device;

/**
 * The phone line interface of the current model, powered through its driver.
 */
public class TelephoneSwitch {

    public void turnOn() {
        DeviceControl.driver.telephoneOn1();
    }

    public void turnOff() {
        DeviceControl.driver.telephoneOff();
    }
}
