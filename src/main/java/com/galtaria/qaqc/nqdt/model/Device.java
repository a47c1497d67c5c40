package com.galtaria.qaqc.nqdt.model;

import java.net.InetAddress;

/**
 * A host found on the LAN: its address, its MAC from the ARP table (null when unknown) and the
 * time its reachability check took in ms.
 */
public class Device {

    public String ip;

    public String mac;

    public float time = 0;

    public int deviceStatus;

    public Device(InetAddress ip) {
        this.ip = ip.getHostAddress();
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public String toString() {
        return "Device{ip='" + ip + "', mac='" + mac + "', time=" + time
                + ", deviceStatus=" + deviceStatus + "}";
    }
}
