/*
 * Lookup tables that turn AreaCodeInfo Operator and AreaCode constants into small case numbers for
 * switch statements. Each array is indexed by the constant's ordinal, and the slot holds its case
 * number. Any constant not listed keeps the array default of 0, which matches no numbered case.
 * Both arrays are filled once, when the class is initialised.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

/* Lookup tables that map AreaCodeInfo enum constants to switch case numbers. */
public class EnumSwitchMaps {
    /**
     * Indexed by Operator ordinal: CTCC gives 1, CUCC gives 2 and CMCC gives 3.
     */
    public static final int[] $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$Operator;
    /**
     * Indexed by AreaCode ordinal: YunNan gives 1 and Common gives 2, through JiLin, which gives
     * 6.
     */
    public static final int[] $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$AreaCode;

    static {
        // Sized from values() at run time, so the table matches the enum that is actually loaded,
        // not a fixed count.
        int[] operators = new int[AreaCodeInfo.Operator.values().length];
        $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$Operator = operators;
        try {
            // If the loaded enum lacks this constant, the NoSuchFieldError is swallowed. That slot
            // stays unset and class initialisation goes on with the rest.
            operators[AreaCodeInfo.Operator.CTCC.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$Operator[AreaCodeInfo.Operator.CUCC.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$Operator[AreaCodeInfo.Operator.CMCC.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // Same pattern for AreaCode: one array slot per constant, with each named region guarded
        // separately.
        int[] areaCodes = new int[AreaCodeInfo.AreaCode.values().length];
        $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$AreaCode = areaCodes;
        try {
            areaCodes[AreaCodeInfo.AreaCode.YunNan.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$AreaCode[AreaCodeInfo.AreaCode.Common.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$AreaCode[AreaCodeInfo.AreaCode.SiChuan.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$AreaCode[AreaCodeInfo.AreaCode.HuNan.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$AreaCode[AreaCodeInfo.AreaCode.HeBei.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$AreaCodeInfo$AreaCode[AreaCodeInfo.AreaCode.JiLin.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
