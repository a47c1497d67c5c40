package app.common.log;

/**
 * Character size of a serial port; SerialPortUtil.open sets the termios size bits by ordinal.
 */
public enum ParityMode {
    CS5, CS6, CS7, CS8
}
