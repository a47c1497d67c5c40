/*
 * Decodes protocol frames that have already been split out. onData gets the frame type, size and
 * raw bytes. It copies the payload between an 8-byte header and a 4-byte trailer into param, then
 * switches on the low byte of the type and reports to the EventHandler given through setListener.
 * Depending on the type, the listener gets a text string, a bean built from JSON, or single status
 * bytes. Multi-packet JSON content is joined across calls in pendingContent and nextPackNo, so
 * packets must arrive in order starting at packNo 1. setListener must be called before onData.
 */
package app.device;

import com.google.gson.JsonObject;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;

import java.io.UnsupportedEncodingException;

import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolHandler implements ResponseHandler
{
	public ProtocolHandler() {}
	
	@Override
	public void setListener(EventHandler listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onData(int protoType, int dataSize, int extra, Object data)
	{
		// The cast keeps only the low 8 bits, so type 225 (0xE1) becomes -31, which is why most
		// case labels are negative.
		byte byType = (byte)protoType;
		byte[] buffer = (byte[])data;
		byte[] param = null;
		// The payload excludes the 8-byte header and the 4-byte trailer; for dataSize 20, psize is
		// 8 and bytes 8..15 are copied. Frames shorter than 12 bytes leave param null.
		if (dataSize >= 12) {
			int psize = dataSize - 8 - 4;
			param = new byte[psize];
			System.arraycopy(buffer, 8, param, 0, psize);
		}
		// Type -31 is the only type handled without a payload; any other frame shorter than 12
		// bytes is dropped silently.
		if ((param == null) && (byType != -31)) {
			return;
		}
		switch (byType) {
		case -31: 
			this.listener.handleEvent(-31, 0, 0, null);
			break;
		case -95:
			// The status is the second payload byte (buffer[9]), not the first.
			this.listener.handleEvent(protoType, buffer[9], 0, null);
			break;
		case -79: 
			String text = null;
			try {
				text = new String(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int state = 0;
			// The state is 1 only when the thirteenth payload byte is ASCII '0'; a shorter payload
			// keeps state 0.
			if (param.length > 12 && param[12] == 48) {
				state = 1;
			}
			this.listener.handleEvent(-79, state, 0, text);
			break;
		case -91: 
			String str_define = null;
			try {
				str_define = new String(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			LogUtils2.logError("ProtocolSeedTest", "\u6536\u5230\u7684\u539f\u59cb\u6570\u636e\uff1a" + str_define);
			try {
				JSONObject object = new JSONObject(str_define);
				// The payload must be JSON with a "param" object; without one, nothing is
				// reported.
				if (CommandRunner.hasKey(object, "param")) {
					JSONObject param_obj = object.getJSONObject("param");
					String tmp;
					if ((CommandRunner.hasKey(param_obj, "packTotal")) && 
							(CommandRunner.hasKey(param_obj, "packNo")) && (CommandRunner.hasKey(param_obj, "content"))) {
						int packTotal = param_obj.getInt("packTotal");
						int packNo = param_obj.getInt("packNo");
						// Packet 1 always restarts the accumulation, even over an unfinished
						// earlier sequence.
						if (packNo == 1) {
							this.pendingContent = "";
							this.nextPackNo = 1;
						}
						// A packet numbered past the total, or not the expected next one, reports
						// -27 and leaves the state as it is. For example, after packet 1
						// (nextPackNo 2), packet 3 is rejected, but packet 2 would still be
						// accepted later.
						if ((packNo > packTotal) || (packNo != this.nextPackNo)) {
							this.listener.handleEvent(-27, 0, 0, null);
							return;
						}
						String content = param_obj.getString("content");
						this.pendingContent += content;
						// With packTotal 3, the contents of packets 1, 2 and 3 are joined while
						// nextPackNo goes 1, 2, 3, and the event fires only on packet 3.
						if (packTotal == packNo) {
							this.listener.handleEvent(protoType, 0, 0, this.pendingContent);
							break;
						}
						this.nextPackNo += 1;
						return;
					}
					// A param object without packTotal, packNo and content is passed on as text
					// behind a fixed notice.
					tmp = param_obj.toString();
					this.listener.handleEvent(protoType, 0, 0, "\u672a\u6309\u8981\u6c42\u534f\u8bae\u683c\u5f0f\u7ec4\u88c5" + tmp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 46: 
			this.listener.handleEvent(protoType, buffer[8], 0, null);
			break;
		case 12: 
			str_define = null;
			try {
				str_define = new String(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				JSONObject object = new JSONObject(str_define);
				SpeedTestResultBean speedTestResultBean=null;
				// The speed-test result may be wrapped in "param" or sit at the top level; both
				// forms map onto SpeedTestResultBean.
				if (CommandRunner.hasKey(object, "param")) {
					speedTestResultBean = JsonUtil.stringToObj(object.getJSONObject("param").toString(), SpeedTestResultBean.class);
				} else {
					speedTestResultBean = JsonUtil.stringToObj(object.toString(), SpeedTestResultBean.class);
				}
			    speedTestResultBean.toString();
			    speedTestResultBean=speedTestResultBean.splitSpeedByDirection(speedTestResultBean);

				// The bean's testState becomes the event argument.
				this.listener.handleEvent(protoType,speedTestResultBean.testState , 0, speedTestResultBean);
			} catch (JSONException e) {
				// Malformed JSON reports status 5 together with the raw text.
				this.listener.handleEvent(protoType, 5, 0, "\u6d4b\u901f\u5931\u8d25\uff1a" + str_define);
				e.printStackTrace();
			}
			break;
		case -63: 
			// This type is reported only when the buffer holds at least 7 bytes, and it carries no
			// data.
			if (buffer.length >= 7) {
				this.listener.handleEvent(protoType, 0, 0, null);
			}
			break;
		case 62: 
			// Passes two status bytes: buffer[8] as the event and buffer[9] as the sub-event.
			this.listener.handleEvent(protoType, buffer[8], buffer[9], null);
			break;
		case 91:
			String message = null;
			try {
				message = new String(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			this.listener.handleEvent(91, 0, 0, message);
			break;
        case -87:
		    String str = null;
            try {
                str = new String(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int testStartResult=0 ;
            SpeedModuleData data1 = null;
            try {
                // When "param" is present, its fields replace the outer object for every lookup
                // below.
                JSONObject object = new JSONObject(str);
                if (CommandRunner.hasKey(object, "param")) {
                    JSONObject param_obj = object.getJSONObject("param");
                    object = new JSONObject(param_obj.toString());
                }
                // regionNo defaults to "999999", and its numeric value becomes the event argument.
                String regionNo="999999";
                if (CommandRunner.hasKey(object, "regionNo")) {
                    regionNo = object.getString("regionNo");
                }
                String ver="";
                if (CommandRunner.hasKey(object, "ver")) {
                    ver = object.getString("ver");
                }
                String mac="";
                if (CommandRunner.hasKey(object, "mac")) {
                    mac = object.getString("mac");
                }
                String apSsid="";
                if (CommandRunner.hasKey(object, "apSsid")) {
                    apSsid = object.getString("apSsid");
                }
                String apPassword="";
                if (CommandRunner.hasKey(object, "apPassword")) {
                    apPassword = object.getString("apPassword");
                }
                data1 = new SpeedModuleData(object);
                if (regionNo!=null&&!"".equals(regionNo)){
                    testStartResult = Integer.parseInt(regionNo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If JSON parsing fails, data1 stays null and the argument stays 0.
            this.listener.handleEvent(protoType, testStartResult , 0, data1);
            break;
        case -88:
            // Stop frames get a bean built from a single field, speedTestResult "stop", with
            // buffer[8] as the status.
            JsonObject temp_obj = new JsonObject();
            temp_obj.addProperty("speedTestResult", "stop");
            SpeedTestResultBean speedTestResultBean1 = JsonUtil.stringToObj(temp_obj.toString(), SpeedTestResultBean.class);
            this.listener.handleEvent(protoType,buffer[8] , 0, speedTestResultBean1);
            break;
		case -90:
			byte result_code = buffer[8];
			this.listener.handleEvent(protoType, result_code, 0, null);
			break;
		case -77: 
			byte testResultCode = buffer[9];
			this.listener.handleEvent(protoType, testResultCode, 0, null);
			break;
		default: 
			// Passes the signed byte, not protoType, so type 200 is reported as -56.
			this.listener.handleEvent(byType, 0, 0, null);
		}
	}
	
	@Override
	public Object parseResponse(byte[] buff)
	{
		// Always returns null; all decoding happens in onData.
		return null;
	}
	
	public EventHandler listener;
	/**
	 * Holds the joined content of a multi-packet sequence; packet 1 resets it to an empty string.
	 */
	public String pendingContent;
	
	/**
	 * Starts at 0 and is set to 1 by the first packet numbered 1.
	 */
	public int nextPackNo = 0;
}
