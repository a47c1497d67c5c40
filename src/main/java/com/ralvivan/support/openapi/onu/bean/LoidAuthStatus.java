package com.ralvivan.support.openapi.onu.bean;

/**
 * Result of the LOID authentication at the OLT.
 */
public class LoidAuthStatus {

    public enum AuthStatus {
        SUCCESS, FAIL, FAIL_AUTH_INIT, FAIL_AUTH_LOID_CONFLICT, FAIL_AUTH_LOID_NOT_EXIST,
        FAIL_AUTH_PASSWORD_ERROR, FAIL_AUTH_REGISTER_COMPLETE
    }

    private AuthStatus authStatus;

    public AuthStatus getAuthStatus() { return authStatus; }
    public void setAuthStatus(AuthStatus authStatus) { this.authStatus = authStatus; }

    @Override
    public String toString() {
        return "LoidAuthStatus{authStatus=" + authStatus + "}";
    }
}
