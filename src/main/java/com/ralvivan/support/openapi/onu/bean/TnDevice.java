package com.ralvivan.support.openapi.onu.bean;

/**
 * A terminal attached to the ONU.
 */
public class TnDevice {
    public String ip;
    public String mac;
    public String vendor;
    public String model;
    public String url;
    public boolean wireless;

    @Override
    public String toString() {
        return "TnDevice{ip=" + ip + ", mac=" + mac + ", vendor=" + vendor + ", model=" + model + "}";
    }
}
