package com.ralvivan.support.openapi;

/**
 * Which external module set-up the SDK runs for. The ordinals are fixed by
 * app.device.ProcessEnumSwitchMap.
 */
public class SuperModuleConst {
    public enum ProcessEnum {
        OnuSpeedProcess,
        SpeedProcess,
        WifiBox2Cherry,
        SpeedTestAPBox,
        Banan113BTProgress,
        Banan113BTONUProgress,
        Banana116,
        BananaCherry,
        WifiBox2Pda
    }

    /**
     * Set by SuperModuleOpenApi.iniSuperModlue and SpeedTestOpenApi.InitSpeedManager.
     */
    public static ProcessEnum currentProcess;
}
