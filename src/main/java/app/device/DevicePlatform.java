/*
 * Describes everything the app asks of a device board: identity, lifecycle, link and dial state,
 * power switching for each attached peripheral (meter, modem, telephone, ONU, cable tester, a
 * second CPU GPIO) and serial port paths. The nested UnsupportedDevicePlatform supplies bodies for
 * the peripheral calls a board lacks, so an implementation can extend it and override only what
 * its hardware has. Each of those default bodies except getSerialPortFile throws
 * IllegalAccessError. Methods it leaves out, such as init, startTest and cableTesterStop, stay
 * abstract and must be written by every platform.
 */
package app.device;

import java.io.File;

public interface DevicePlatform {

    DeviceControl.Device2 getPlatformInfo();

    void resetBoard();

    void init();

    void clearState();

    boolean isPowerOn();

    boolean isReady();


    void powerCycle();

    void close();

    String getVersion();

    String getSerialNumber();

    /**
     * 开启PPPoE拨号
     */
    int startPPPoEDial(String account, String password);

    void startDial();

    void resetLink();

    int getFirmwareState();

    int getLinkState();

    /**
     * Paired with removeOnuListener; both throw in UnsupportedDevicePlatform.
     */
    void setOnuListener(DeviceControl.DslamMode listener);

    void removeOnuListener(DeviceControl.DslamMode listener);

    void powerOff();

    void powerOn();

    int getStatusCode();
    
    /**
     * 电表供电
     */
    void dmmPowerOn();

    /**
     * 电表断电
     */
    void dmmPowerOff();

    /**
     * 猫供电
     */
    void modemPowerOn();

    /**
     * 猫断电
     */
    void modemPowerOff();

    void startTest();

    void stopTest();

    /**
     * 电话供电
     */
    void telephoneOn1();

    /**
     * 电话关电
     */
    void telephoneOff();

    /**
     * 电话供电
     */
    void telephoneOn0();

    @SuppressWarnings("unused")
    String[] getSerialPortList();

    /**
     * 返回电话串口路径
     */
    String getTelephoneSerialPortPath();

    /**
     * 返回CableTester串口路径
     */
    @SuppressWarnings("unused")
    String getCableTesterSerialPortPath();

    @SuppressWarnings("unused")
    File getSerialPortFile();

    /**
     * ONU上电
     */
    void onuPowerOn();

    /**
     * ONU下电
     */
    void onuPowerOff();

    /**
     * CableTester电源打开
     */
    void cableTesterOn();

    /**
     * CableTester电源关闭
     */
    void cableTesterOff();

    void cableTesterStop();

    void gpioCpu2On();

    void gpioCpu2Off();

    /**
     * Calling any of these on a board without the peripheral fails loudly rather than silently
     * doing nothing.
     */
    abstract class UnsupportedDevicePlatform implements DevicePlatform {

        @Override
        public String getCableTesterSerialPortPath() {
            // IllegalAccessError is an Error, not an Exception, so callers that catch Exception
            // will not stop it. It unwinds up to an uncaught handler unless Throwable or Error is
            // caught.
            throw new IllegalAccessError("platform error: invalid call  cableTesterSerialPortPath");
        }

        @Override
        public void onuPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  onuPowerOn");
        }

        @Override
        public void cableTesterOn() {
            throw new IllegalAccessError("platform error: invalid call  cableTesterOn");
        }

        /**
         * 开启PPPoE拨号
         */
        @Override
        public int startPPPoEDial(String account, String password) {
            // The PPPoE dial is also unsupported by default; overriding it is the only way to get
            // a result code.
            throw new IllegalAccessError("platform error: invalid call  startPPPoEDial");
        }

        @Override
        public void setOnuListener(DeviceControl.DslamMode listener) {
            throw new IllegalAccessError("platform error: invalid call  onuPowerOn");
        }

        @Override
        public void removeOnuListener(DeviceControl.DslamMode listener) {
            throw new IllegalAccessError("platform error: invalid call  onuPowerOff");
        }

        @Override
        public void dmmPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  dmmPowerOff");
        }

        @Override
        public void modemPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  modemPowerOn");
        }

        @Override
        public void modemPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  modemPowerOff");
        }

        @Override
        public String getTelephoneSerialPortPath() {
            throw new IllegalAccessError("platform error: invalid call  telephoneSerialPortPath");
        }

        @Override
        public void dmmPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  dmmPowerOn");
        }

        @Override
        public void gpioCpu2Off() {
            throw new IllegalAccessError("platform error: invalid call  gpioCpu2Off");
        }

        @Override
        public void telephoneOff() {
            throw new IllegalAccessError("platform error: invalid call  telephoneOff");
        }

        @Override
        public void gpioCpu2On() {
            throw new IllegalAccessError("platform error: invalid call  gpioCpu2On");
        }

        @Override
        public void telephoneOn1() {
            throw new IllegalAccessError("platform error: invalid call  telephoneOn1");
        }

        /**
         * The single non-throwing default: it returns a File for a fixed path, and existence is
         * never checked here.
         */
        @Override
        public File getSerialPortFile() {
            return new File("/noneFileInThisPath");
        }

        @Override
        public void telephoneOn0() {
            throw new IllegalAccessError("platform error: invalid call  telephoneOn0");
        }

        @Override
        public void onuPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  onuPowerOff");
        }

        @Override
        public void cableTesterOff() {
            throw new IllegalAccessError("platform error: invalid call  cableTesterOff");
        }
    }

}
