/*
 * Decodes notification frames by cutting out the body between an 8-byte header and 4 trailing
 * bytes, then passes an event chosen by the tag's low byte to the EventHandler given to the
 * constructor. setListener does nothing, and parseResponse returns null.
 */
package app.device;

import java.io.UnsupportedEncodingException;

public class NotifyHandler implements ResponseHandler {

	public EventHandler listener = null;

	public NotifyHandler(EventHandler listener) {
		this.listener = listener;
	}

	@Override
	public void setListener(EventHandler listener) {
	}

	@Override
	public Object parseResponse(byte[] data) {
		return null;
	}

	@Override
	public void onData(int tag, int length, int status, Object data) {
		byte[] body = null;
		byte[] info = (byte[]) data;
		String string = "onNotify"+"---------------->"+CommandRunner.toHexString(info);
		boolean debugEnabled = AppConfig.debugEnabled;
		// For example, length 20 gives an 8-byte body copied from info[8] to info[15].
		if (length >= 8 + 4) {
			body = new byte[length - 8 - 4];
			System.arraycopy(info, 8, body, 0, length - 8 - 4);
		}

		// Frames shorter than 12 bytes are dropped, except for tag byte -31, which falls through
		// to the default event.
		if (body == null && (byte) tag != -31) return;
		String text = null;
		// Only the low byte of the tag is compared, so tags differing only above it take the same
		// case.
		byte code = (byte) tag;
		switch (code) {
			case -90:
				// Passes the first body byte as the event value; case -77 passes the second.
				listener.handleEvent(tag, info[8], 0, null);
				break;
			case -77:
				listener.handleEvent(tag, info[9], 0, null);
				break;
			case 91:
				try {
					text = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				listener.handleEvent(91, 0, 0, text);
				break;
			case 106:
				try {
					text = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				listener.handleEvent(106, 0, 0, text);
				break;
			case 107:
				try {
					text = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				listener.handleEvent(107, 0, 0, text);
				break;
			case -79:
				try {
					text = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Success means the 13th body byte is the character '0', so this case needs a body
				// of at least 13 bytes.
				boolean isSuccess = body[12] == '0';
				listener.handleEvent(-79, isSuccess ? 1 : 0, 0, text);
				break;
			default:
				// Passes the byte code rather than the full tag.
				listener.handleEvent(code, 0, 0, null);
		}
	}
}
