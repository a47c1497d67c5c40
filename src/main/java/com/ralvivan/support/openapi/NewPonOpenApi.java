/*
 * Runs a serial-port PON optical power reader. startPon creates a PonPresenter and keeps it in the
 * static newPonHelper. It then opens the serial port named by DeviceControl, starts a
 * SerialReadThread and a ReaderThread on the presenter, and only then powers the module on;
 * closePon undoes those steps. The calibration and zeroing methods only set fields on that
 * presenter, while the display and delete methods change the static PonLogicalControl.calibration
 * and save it. Each method after startPon does nothing, or returns false, until startPon has
 * stored a presenter.
 */
package com.ralvivan.support.openapi;

import app.device.DeviceControl;
import app.device.CommandRunner;
import app.device.CalibraParam;
import app.device.PonPresenter;
import app.device.SerialReadThread;
import app.device.ReaderThread;
import app.device.PonLogicalControl;

import android.util.Log;

import java.io.FileDescriptor;

public class NewPonOpenApi {
    /**
     * PON检测交互回调函数，当读取到新的检测数据后，将其通过回调函数传递给UI，UI的操作由用户自行操作
     */
    public interface NewPonUiCallBack {
        public abstract void reportPonValue(PonUiValueBean v);

        public abstract void reportMessage(String type, String message,
                                           boolean requestCloseUi);
    }

    public static class PonUiValueBean {
        /**
         * Pon输出的数据（单位dBm）
         */
        public float dbmValue;
        /**
         * Pon输出的数据（单位mW）
         */
        public float mwValue;
        /**
         * Pon输出的对应单位
         */
        public String wUnit;
        /**
         * Pon当前的波长
         */
        public PonWavelength wavelength;

        @Override
        public String toString() {
            return "wavelength= " + wavelength + "\n" + "  dbmValue= "
                    + dbmValue + "\n" + "   mwValue= " + mwValue + "\n"
                    + "     wUnit= " + wUnit;
        }

    }

    public static enum PonWavelength {
        /**
         * 取值 Wave1310
         */
        Wave1310,
        /**
         * 取值 Wave1490
         */
        Wave1490,
        /**
         * 取值 Wave1550
         */
        Wave1550,
        Wave1270,
        Wave1577,
    }

    /**
     * PON测试操作对象
     */
    public static PonPresenter newPonHelper;

    /**
     * Pon打开状态，如果PON打开失败，则需要提示UI并关闭UI
     *
     * @param callBack 回调函数对象
     * @return：true，打开成功
     * ; false：打开失败(需要关闭PON回的UI)
     */
    public static boolean startPon(NewPonUiCallBack callBack) {

        boolean openSuccess = true;

        PonPresenter presenter;
        {

            presenter = new PonPresenter();
            // Stored before the port opens, so it stays set even when startPon returns false, and
            // closePon will still act on it.
            newPonHelper = presenter;
            //回调
            presenter.callback = callBack;
        }

        {
            // 打开串口
            DeviceControl.getInstance();
            String serialPath = DeviceControl.deviceControl.getSerialNumber();
            int baudRate = DeviceControl.deviceControl.getPonBaudRate();
            boolean serialOpened;
            // A null port path or a zero baud rate fails the start without touching the port or
            // powering the module.
            if (serialPath != null && baudRate != 0) {
                try {
                    // Closes any descriptor the presenter already holds before opening a new one.
                    FileDescriptor oldFd = presenter.fileDescriptor;
                    if (oldFd != null) {
                        CommandRunner.closeFd(oldFd);
                        presenter.fileDescriptor = null;
                    }
                    presenter.fileDescriptor = CommandRunner.openSerialPort(serialPath, baudRate, 258);
                    Log.d("PonPresenter", "openSerial: serial<" + serialPath + " ---- " + baudRate + ">opened");
                    // Both threads receive the presenter and start only after its descriptor is
                    // set.
                    new SerialReadThread(presenter).start();
                    new ReaderThread(presenter).start();
                    serialOpened = true;
                } catch (Exception e) {
                    Log.e("PonPresenter", "openSerial: ", e);
                    serialOpened = false;
                }
            } else {
                serialOpened = false;
            }

            // 先判断串口状态，如果串口打开，则对Pon继续操作
            if (serialOpened)

            {
                // 打开Pon
                DeviceControl.getInstance();
                DeviceControl.driver.powerOn();
            } else {
                openSuccess = false;
            }
        }
        return openSuccess;
    }
    /**
     * PON关闭状态，如果关闭Pon失败，则需要提示UI并关闭UI
     *
     * @return：true: 关闭成功 false：关闭失败(需要关闭PON回的UI)
     */
    public static boolean closePon() {

        boolean closeSuccess = false;

        {

            if (newPonHelper != null) {
                // Clears the shared logic's ready flag and the presenter's running flag before the
                // port closes; newPonHelper is not cleared, so a second call repeats every step.
                PonPresenter.logic.ready = false;
                newPonHelper.running = false;
                CommandRunner.closeFd(newPonHelper.fileDescriptor);
                DeviceControl.getInstance();
                DeviceControl.driver.powerOff();

                closeSuccess = true;
            } else {
                closeSuccess = false;
            }

        }

        return closeSuccess;
    }
    /**
     * 校准
     *
     * @param wavelength
     *            波长
     * @param referenceValue
     *            校准值
     */
    public static void calibrationPon(PonWavelength wavelength,
                                      float referenceValue) {

        if (newPonHelper != null) {
            // Sets the calibrating flag together with the reference value and the wavelength to
            // calibrate against; nothing is sent to the device here.
            newPonHelper.calibrating = true;
            newPonHelper.referencePower = referenceValue;
            newPonHelper.selectedWavelength = wavelength;
        }
    }

    /**
     * 对光通路光功率校零
     */
    public static void darkPon() {

        if (newPonHelper != null) {
            // Zeroing uses a reference power of 0 and clears the done flag of all five
            // PonWavelength values, so each wavelength starts undone.
            newPonHelper.measuring = true;
            newPonHelper.referencePower = 0.00f;

            newPonHelper.wave1550Done = false;
            newPonHelper.wave1310Done = false;
            newPonHelper.wave1490Done = false;
            newPonHelper.wave1577Done = false;
            newPonHelper.wave1270Done = false;

        }
    }
    /// 读取校准参数是否显示
    /**
     * @return :Pon校准参数是否显示标志
     */
    public static boolean getCalibraDisplayFlag() {

        boolean flag = false;
        if (newPonHelper != null) {
            // The flag is read from the static calibration, not the presenter, but is reported
            // only while a presenter exists.
            flag = PonLogicalControl.calibration.display;

        }

        return flag;
    }

    /**
     * @param display
     *            :true为显示校准值
     */
    public static void setCalibraDisplay(boolean display) {

        if (newPonHelper != null) {
            PonLogicalControl pon = PonPresenter.logic;
            // The new flag is saved at once, and the result of saveCalibration is discarded.
            PonLogicalControl.calibration.display = display;
            pon.saveCalibration();

        }

    }

    /// 删除校准参数
    /**
     * @return :是否删除成功
     */
    public static boolean deleteCalibraParam() {

        boolean result = false;
        if (newPonHelper != null) {
            PonLogicalControl pon = PonPresenter.logic;
            // Deleting means replacing the calibration with a fresh CalibraParam and saving it;
            // the result is whatever saveCalibration returns.
            PonLogicalControl.calibration = new CalibraParam();
            result = pon.saveCalibration();

        }

        return result;
    }
}
