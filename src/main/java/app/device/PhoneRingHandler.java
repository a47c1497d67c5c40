/*
 * Turns ring start and ring end frames from the phone protocol into RingListener state changes.
 * Ring start reports 1; ring end first sends the sendRingHookAck command through the commander's
 * port and then reports 0. Other codes are ignored.
 */
package app.device;

import android.util.Log;

import app.common.log.AbstractResponseHandler;
import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.StPhone;

import java.io.IOException;

public class PhoneRingHandler extends AbstractResponseHandler.ResponseListener {

	public final PhoneProtocolHelper.Commander phoneProtocol;
	public final StPhone.RingListener ringListener;

	public PhoneRingHandler(PhoneProtocolHelper.Commander protocol, StPhone.RingListener listener) {
		phoneProtocol = protocol;
		ringListener = listener;
	}

	@Override
	public void onResponse(Object frame) {
		// The frame must be a Commander.Frame, or the cast throws ClassCastException.
		PhoneProtocolHelper.Commander.Frame ff = (PhoneProtocolHelper.Commander.Frame) frame;
		LogUtils2.logError("SDK","收到监听");
		if (ringListener != null) {
			// The payload hex dump is built only when LogUtils2.enabled is set.
			if (LogUtils2.enabled)
				LogUtils2.logError("SDK", "收到监听：" + DeviceUtils.toHexString(ff.code.getPayload()));
			if (PhoneProtocolHelper.Commander.Response2.sameCode(ff.code, PhoneProtocolHelper.Commander.Response2.recvRingStart)) {
				ringListener.onStateChange(1);
			} else if (PhoneProtocolHelper.Commander.Response2.sameCode(ff.code, PhoneProtocolHelper.Commander.Response2.recvRingEnd)) {
				// A failed ack is only logged; the listener still receives state 0.
				try {
					((PhoneProtocolHelper.Commander.Request2) phoneProtocol.port.getExecutor(PhoneProtocolHelper.Commander.Command.sendRingHookAck)).execute(PhoneProtocolHelper.Commander.Command.sendRingHookAck);
					Log.d("PhoneProtocolHelper", "ringHookAck: " + true);
				} catch (IOException e) {
					Log.e("PhoneProtocolHelper", "onNewResponse: ", e);
				}
				ringListener.onStateChange(0);
			}
		} else {
			LogUtils2.logError("SDK","setWite4Ringing-->监听到null");
		}
	}
}
