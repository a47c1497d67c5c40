package com.ralvivan.support.openapi.onu.bean;

/**
 * GPON registration: the ONU serial number and the GPON password.
 */
public class GponAuthInfo {
    public String sn;
    public String password;

    public GponAuthInfo(String sn, String password) {
        this.sn = sn;
        this.password = password;
    }

    public String getSn() { return sn; }
    public String getPassword() { return password; }

    @Override
    public String toString() {
        return "GponAuthInfo{sn=" + sn + "}";
    }
}
