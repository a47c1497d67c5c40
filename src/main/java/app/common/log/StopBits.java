package app.common.log;

/**
 * Stop bits of a serial port; SerialPortUtil.open sets the termios bit by ordinal.
 */
public enum StopBits {
    ONE, TWO
}
