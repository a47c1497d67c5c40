package app.common.log;

/**
 * Parity of a serial port; SerialPortUtil.open sets the termios parity bits by ordinal.
 */
public enum Parity {
    NONE, ODD, EVEN, MARK, SPACE
}
