package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public class ModuleHost {

    public static SuperModuleConst.ProcessEnum currentProcess;


    /**
     * Most calls declare InterruptedException, so they may block and callers must handle
     * interruption. The getters and startSpeedTest do not declare it.
     */
    public interface ModuleApi extends Executable {
        boolean init(SuperModuleOpenApi.ModuleInitUiCallback callback) throws InterruptedException;

        boolean run(String script) throws InterruptedException;

        int getProgress() throws InterruptedException;

        boolean isRunning() throws InterruptedException;

        boolean isReady() throws InterruptedException;


        void cancel() throws InterruptedException;

        StatusListener getStatus();

        SpeedTestApi startSpeedTest(SpeedTestOpenApi.UICallback callback);

        PowerApi getReport();

        FunctionApi getSpeedResult();

        ReconnectCallback getSummary();

        OnuCommandGroup getDetail();

        boolean selectItem(int itemId) throws InterruptedException;
    }
}
