package com.ralvivan.support.openapi.onu.bean;

/**
 * EPON registration state.
 */
public class EponAuthStatus extends XPonAuthCommon {
    @Override
    public String toString() {
        return "EponAuthStatus{registerAuthState=" + getRegisterAuthState() + "}";
    }
}
