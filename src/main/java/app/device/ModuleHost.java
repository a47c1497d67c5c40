/*
 * Groups module-host declarations: a static record of the current process, a table from process
 * enum ordinals to switch case numbers, and the ModuleApi contract that module hosts implement for
 * init, script runs, progress, cancel and result access.
 */
package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public class ModuleHost {

    /**
     * Nothing here assigns it, so it stays null until some caller sets it.
     */
    public static SuperModuleConst.ProcessEnum currentProcess;

    /**
     * Case numbers of SuperModuleOpenApi.iniSuperModlue's second switch (which module host a
     * process gets): 1 the AP box, 2 and 3 the Bluetooth modules, 4 and 5 the Banana 116 and
     * Cherry modules, 6 the speed process; other slots stay 0.
     */
    public static class ProcessSwitchMap {
        /**
         * Indexed by ordinal(), so map[SpeedProcess.ordinal()] reads 6; the length follows the
         * enum's value count, so every ordinal is a valid index.
         */
        public static final int[] $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum =
                new int[SuperModuleConst.ProcessEnum.values().length];

        static {
            int[] map = $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum;
            map[SuperModuleConst.ProcessEnum.SpeedTestAPBox.ordinal()] = 1;
            map[SuperModuleConst.ProcessEnum.Banan113BTONUProgress.ordinal()] = 2;
            map[SuperModuleConst.ProcessEnum.Banan113BTProgress.ordinal()] = 3;
            map[SuperModuleConst.ProcessEnum.Banana116.ordinal()] = 4;
            map[SuperModuleConst.ProcessEnum.BananaCherry.ordinal()] = 5;
            map[SuperModuleConst.ProcessEnum.SpeedProcess.ordinal()] = 6;
        }
    }


    /**
     * Most methods declare InterruptedException, so callers must catch or propagate it.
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
