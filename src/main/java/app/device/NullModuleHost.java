/*
 * Implements ModuleHost.ModuleApi as a placeholder that does nothing. The constructor ignores its
 * PowerState, and execute, cancel and the other actions have no effect. Every boolean query
 * returns false, getProgress returns 0, and every object-returning method returns null, so callers
 * must check results before using them.
 */
package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public final class NullModuleHost implements ModuleHost.ModuleApi {
	public NullModuleHost(PowerState ps)
	{
	}

	@Override
	public void execute() {
	}

	@Override
	public boolean isReady() throws InterruptedException {
		// Reports not ready at once without blocking, even though the signature allows
		// InterruptedException.
		return false;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public StatusListener getStatus() {
		return null;
	}

	@Override
	public boolean init(SuperModuleOpenApi.ModuleInitUiCallback callback) {
		return false;
	}

	@Override
	public boolean run(String pram) {
		return false;
	}

	@Override
	public void cancel() {

	}

	@Override
	public int getProgress() throws InterruptedException {
		return 0;
	}

	@Override
	public ReconnectCallback getSummary() {
		return null;
	}

	@Override
	public PowerApi getReport() {
		return null;
	}

	@Override
	public OnuCommandGroup getDetail() {
		return null;
	}

	@Override
	public FunctionApi getSpeedResult() {
		return null;
	}

	@Override
	public boolean selectItem(int type) throws InterruptedException {
		return false;
	}

	/**
	 * No speed test is started, and the UI callback is never invoked.
	 */
	@Override
	public SpeedTestApi startSpeedTest(SpeedTestOpenApi.UICallback callback) {
		return null;
	}
}
