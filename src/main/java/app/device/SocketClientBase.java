package app.device;

/**
 * Base of the socket clients (FdSelector.LocalSocketClient); it carries no state of its own.
 */
public abstract class SocketClientBase {
}
