/*
 * Routes network-layer test results from the Bluetooth link to a static result callback. execute
 * installs a forwarder as the channel's frame handler and builds a ResponseDecoder2 as engine.
 * Each frame then passes from the forwarder to engine.onData and on to
 * LayerResultHandler.handleEvent, which chooses the callback by key.
 */
package app.device;

import com.ralvivan.support.openapi.GigaMNetworkLayerTestApi;

public class NetLayerTester implements OnuCommandGroup {
	public ResponseHandler engine = null;
	/**
	 * Must be set before results arrive, because handleEvent calls it without a null check.
	 */
	public static GigaMNetworkLayerTestApi.NetLayerTestResultCallBack resultCallback;

	public NetLayerTester() {
	}

	@Override
	public void execute() {
		BluetoothChannel.frameHandler = new LayerEventForwarder();
		this.engine = new ResponseDecoder2(new NetLayerTester.LayerResultHandler());
	}

	public class LayerEventForwarder implements NotifyListener {
		@Override
		public void onNotify(int key, int u1, int u2, Object o) {
			NetLayerTester.this.engine.onData(key, u1, u2, o);
		}
	}

	public static class LayerResultHandler extends EventHandler {
		@Override
		public void handleEvent(int key, int u1, int u2, Object o) {
			// Only the low byte of key is compared, so each negative case matches any key with
			// that low byte.
			switch ((byte) key) {
				case -47:
					NetLayerTester.resultCallback.pingResultRve(u1, (String) o);
					// Ping and traceroute results free the channel only when u1 is 1, while
					// ifconfig and route results free it every time.
					if (u1 == 1) {
						BluetoothChannel.flushConnection();
					}
					break;
				case -45:
					NetLayerTester.resultCallback.ifconfigResultRve(u1, (String) o);
					BluetoothChannel.releaseLocked();
					break;
				case -44:
					NetLayerTester.resultCallback.routeResultRve(u1, (String) o);
					BluetoothChannel.releaseLocked();
					break;
				case -43:
					NetLayerTester.resultCallback.tracertResultRve(u1, (String) o);
					if (u1 == 1) {
						BluetoothChannel.releaseLocked();
					}
					break;
				case -31:
					NetLayerTester.resultCallback.stateReport(225, "测试结束");
			}

		}
	}
}
