package com.ralvivan.support.openapi.onu.bean;

/**
 * EPON registration: the ONU MAC address.
 */
public class EponAuthInfo {
    public String mac;

    public EponAuthInfo(String mac) {
        this.mac = mac;
    }

    public String getMac() { return mac; }

    @Override
    public String toString() {
        return "EponAuthInfo{mac=" + mac + "}";
    }
}
