/*
 * Connects BluetoothChannel notifications to the static file-operation callback. execute installs
 * a ForwardingCallback as the channel's frame handler and wraps FileCallbackHandler in a
 * JsonMessageParser, and ForwardingCallback passes each notification on to that parser.
 */
package app.device;

import com.ralvivan.support.openapi.GigaMFileOperationApi;

import org.json.JSONObject;

public class FileOperateBridge implements PowerApi{
    public static GigaMFileOperationApi.FileOperateCallBack callback;
    public ResponseHandler handler = null;
    // 按事件码把模块返回的结果交给文件操作回调
    public static class FileCallbackHandler extends EventHandler {

        @Override
        public void handleEvent(int dev, int subCode, int errcode, Object msg) {
            // dev is cast to byte, so the cases match 0xF2, 0xF3 and 0xE1 and other codes are
            // ignored; callback must be set before events arrive.
            switch ((byte)dev){
				case -14:
					callback.browsetRve(subCode, errcode, (JSONObject) msg);
					BluetoothChannel.releaseLocked();
					break;
				case -13:
					callback.resultRve(subCode, null);
					break;
				case -31:
					callback.resultRve(225, "模块超时未响应");
					break;
			}
        }
    }
    // 初始化
    @Override
    public void execute() {
       // onNotify reads handler, so execute must run before notifications are expected.
       BluetoothChannel.frameHandler = new ForwardingCallback();
       handler = new JsonMessageParser(new FileCallbackHandler());
    }
    public class ForwardingCallback implements NotifyListener {
        @Override
        public void onNotify(int protocal, int dataLength, int eventCode, Object data) {
            handler.onData(protocal, dataLength, eventCode, data);
        }
    }
}
