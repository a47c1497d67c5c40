/*
 * Builds a static table that maps fixed ProcessEnum positions to switch case numbers 1 to 7. Each
 * constant is touched in its own try block. If a constant is absent at run time, that access
 * raises NoSuchFieldError and leaves its slot at zero, and the other slots are still filled.
 */
package app.device;

import com.ralvivan.support.openapi.SuperModuleConst;

public class ProcessEnumSwitchMap {
    public static final int[] $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum;

    static {
        // Calling values() triggers the enum's initialization; its result is discarded.
        SuperModuleConst.ProcessEnum.values();
        // Slots 2, 8 and 9 are never set and stay zero, as does any slot whose constant is
        // missing.
        $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum = new int[10];
        try {
            // The local is unused; reading the field is what can throw.
            SuperModuleConst.ProcessEnum pe = SuperModuleConst.ProcessEnum.Banan113BTONUProgress;
            $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[5] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SuperModuleConst.ProcessEnum pe = SuperModuleConst.ProcessEnum.Banan113BTProgress;
            $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SuperModuleConst.ProcessEnum pe = SuperModuleConst.ProcessEnum.OnuSpeedProcess;
            $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SuperModuleConst.ProcessEnum pe = SuperModuleConst.ProcessEnum.SpeedProcess;
            $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SuperModuleConst.ProcessEnum pe = SuperModuleConst.ProcessEnum.SpeedTestAPBox;
            $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SuperModuleConst.ProcessEnum pe = SuperModuleConst.ProcessEnum.Banana116;
            $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            SuperModuleConst.ProcessEnum pe = SuperModuleConst.ProcessEnum.BananaCherry;
            $SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[7] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
