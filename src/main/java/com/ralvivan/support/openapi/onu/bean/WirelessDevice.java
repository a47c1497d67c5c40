package com.ralvivan.support.openapi.onu.bean;

/**
 * A client on the ONU's wireless LAN (DHCP lease).
 */
public class WirelessDevice {
    public String ip;
    public String mac;
    public long expire;

    @Override
    public String toString() {
        return "WirelessDevice{ip=" + ip + ", mac=" + mac + ", expire=" + expire + "}";
    }
}
