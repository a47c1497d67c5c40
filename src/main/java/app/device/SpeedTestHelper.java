/*
 * Starts a speed test through the inherited sharedCallback, keeps the returned tester in a static
 * field and runs it with execute.
 */
package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class SpeedTestHelper extends CallbackHolder {
	public static SpeedTestApi tester;
	public static void start(final SpeedTestOpenApi.UICallback backData) {
		 tester = sharedCallback.startSpeedTest(backData);
		 tester.execute();
	}
}
