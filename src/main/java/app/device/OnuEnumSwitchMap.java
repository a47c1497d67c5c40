/*
 * Lookup tables that map enum ordinals of four library enums to case numbers starting at 1, for
 * use in switch statements. Each array is sized to its enum's values().length and filled in the
 * static initializer, and constants not listed stay 0. Each entry is set inside a catch of
 * NoSuchFieldError, so if the linked library lacks a constant, that entry is skipped and class
 * initialization still succeeds.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;

public class OnuEnumSwitchMap {
    /**
     * Indexed by SIPProtocol ordinal: SIP is 1, IMSSIP is 2, H248 is 3.
     */
    public static final int[] $SwitchMap$com$senter$support$openapi$onu$bean$VoIPCommon$SIPProtocol;
    /**
     * Indexed by PonType ordinal: EPON is 1, GPON is 2.
     */
    public static final int[] $SwitchMap$com$senter$support$openapi$onu$OnuConst$PonType;
    /**
     * Indexed by SimulationMode ordinal: INTERNET is 1, IPTV is 2.
     */
    public static final int[] $SwitchMap$com$senter$support$openapi$onu$OnuConst$SimulationMode;
    /**
     * Indexed by NetModel ordinal: PPPOE is 1, STATIC is 2.
     */
    public static final int[] $SwitchMap$com$senter$support$openapi$onu$bean$Wan$NetModel;

    static {
        $SwitchMap$com$senter$support$openapi$onu$bean$VoIPCommon$SIPProtocol = new int[VoIPCommon.SIPProtocol.values().length];
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$VoIPCommon$SIPProtocol[VoIPCommon.SIPProtocol.SIP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$VoIPCommon$SIPProtocol[VoIPCommon.SIPProtocol.IMSSIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$VoIPCommon$SIPProtocol[VoIPCommon.SIPProtocol.H248.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$senter$support$openapi$onu$OnuConst$PonType = new int[OnuConst.PonType.values().length];
        try {
            $SwitchMap$com$senter$support$openapi$onu$OnuConst$PonType[OnuConst.PonType.EPON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$OnuConst$PonType[OnuConst.PonType.GPON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$senter$support$openapi$onu$OnuConst$SimulationMode = new int[OnuConst.SimulationMode.values().length];
        try {
            $SwitchMap$com$senter$support$openapi$onu$OnuConst$SimulationMode[OnuConst.SimulationMode.INTERNET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$OnuConst$SimulationMode[OnuConst.SimulationMode.IPTV.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$senter$support$openapi$onu$bean$Wan$NetModel = new int[Wan.NetModel.values().length];
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$Wan$NetModel[Wan.NetModel.PPPOE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$senter$support$openapi$onu$bean$Wan$NetModel[Wan.NetModel.STATIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
