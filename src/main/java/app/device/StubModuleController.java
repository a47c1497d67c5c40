/*
 * Implements ModuleApi with fixed answers: init, run, selectItem and isReady return false,
 * isRunning returns true, progress is 0, and startSpeedTest and getSummary return null. getStatus,
 * getSpeedResult, getDetail and getReport each return a new object per call, and getStatus wraps
 * the dispatcher made in the constructor.
 */
package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public class StubModuleController implements ModuleHost.ModuleApi {

    /**
     * Static, so each new instance replaces the dispatcher that every instance's getStatus uses.
     */
    public static ResponseHandler cipherKey;

    public StubModuleController() {
        // A new dispatcher is built from this fixed byte array each time an instance is
        // constructed.
        cipherKey = CommandRunner.createDispatcher(new byte[]{(byte) 0, (byte) 5, (byte) 0, (byte) 3, (byte) 0, (byte) 0, (byte) 0});
    }

    @Override
    public void execute() {
    }

    @Override
    public boolean init(SuperModuleOpenApi.ModuleInitUiCallback moduleInitUiCallback) {
        return false;
    }

    @Override
    public boolean run(String path) {
        return false;
    }

    @Override
    public void cancel() {

    }

    @Override
    public SpeedTestApi startSpeedTest(SpeedTestOpenApi.UICallback uiCallback) {
        return null;
    }

    @Override
    public boolean selectItem(int i) throws InterruptedException {
        return false;
    }

    @Override
    public boolean isReady() throws InterruptedException {
        return false;
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public StatusListener getStatus() {
        return new NetSetManager(cipherKey);
    }

    @Override
    public int getProgress() throws InterruptedException {
        return 0;
    }

    @Override
    public FunctionApi getSpeedResult() {
        return new TcpDumpManager();
    }

    @Override
    public OnuCommandGroup getDetail() {
        return new NetLayerTester();
    }

    @Override
    public ReconnectCallback getSummary() {
        return null;
    }

    @Override
    public PowerApi getReport() {
        return new FileOperateBridge();
    }
}
