/*
 * Declares a device response handler that takes an event listener, receives command data and
 * parses raw response bytes.
 */
package app.device;

public interface ResponseHandler {

	void setListener(EventHandler listener);

	void onData(int command, int length, int offset, Object data);

	Object parseResponse(byte[] data);
}
