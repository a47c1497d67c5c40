package app.device;

/**
 * 协议异常
 */
public class ProtocolException extends Exception {
}
