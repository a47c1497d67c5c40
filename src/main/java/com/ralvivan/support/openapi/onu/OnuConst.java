package com.ralvivan.support.openapi.onu;

/**
 * ONU constants: PON type, simulation mode, module type and the result codes of ONU operations.
 */
public final class OnuConst {

    public enum PonType {
        GPON, EPON
    }

    public enum SimulationMode {
        INTERNET, IPTV, NONE, UNKNOWN
    }

    /**
     * The module type, recognised from the telnet banner at login.
     */
    public enum OnuType {
        TypeA, TypeB, TypeBBosa, TypeC, TypeCSmart, UnKnown
    }

    public enum ErrorNO {
        SUCCESS, FAIL, FAIL_INIT_TIMEOUT, FAIL_CHANNEL_ERROR, FAIL_POWER_ON_ERROR, FAIL_INTERRUPT,
        FAIL_RECOGNISE_ERROR, FAIL_SET_PON_TYPE, FAIL_BOX_BOOT_ERROR1, FAIL_BOX_BOOT_ERROR2,
        FAIL_BOX_BOOT_ERROR3
    }
}
