/*
 * Base class that gives XPON device beans one register and authentication state, read and set
 * through its accessors.
 */
package com.ralvivan.support.openapi.onu.bean;

/**
 *  XPon  注册鉴权 公共类
 */

public abstract class XPonAuthCommon {

    /**
     * Null until setRegisterAuthState is called.
     */
    private RegisterAuthState registerAuthState ;
    /**
     * 0 : 已注册鉴权  1 : 已注册未鉴权 2 : 未注册未鉴权
     */
    public  enum RegisterAuthState{
        ONU_REGISTERED_AUTHENTICATED,
        ONU_REGISTERED_UNAUTHENTICATED,
        ONU_UNREGISTERED_UNAUTHENTICATED
    }

    public RegisterAuthState getRegisterAuthState() {
        return registerAuthState;
    }

    public void setRegisterAuthState(RegisterAuthState registerAuthState) {
        this.registerAuthState = registerAuthState;
    }
}
