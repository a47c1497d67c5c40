package com.ralvivan.support.openapi.onu.bean;

/**
 * GPON registration state (O1-O8) and the ONU id given by the OLT.
 */
public class GponAuthStatus extends XPonAuthCommon {

    public enum RegStatus {
        REG_INIT, REG_STANDBY, REG_SN, REG_RANGING, REG_OPERATION, REG_POPUP, REG_EMERGENCY_STOP, REG_INVALID_STATE
    }

    private RegStatus regStatus;
    private String ponId;

    public RegStatus getRegStatus() { return regStatus; }
    public void setRegStatus(RegStatus regStatus) { this.regStatus = regStatus; }
    public String getPonId() { return ponId; }
    public void setPonId(String ponId) { this.ponId = ponId; }

    @Override
    public String toString() {
        return "GponAuthStatus{regStatus=" + regStatus + ", ponId=" + ponId + ", registerAuthState=" + getRegisterAuthState() + "}";
    }
}
