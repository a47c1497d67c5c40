package com.wellelio.nut.api.model;

/** A tag as the app sees it: name, MAC, last rssi, the SDK's device id, product id and versions. */
public class BleDevice {
    public String name;
    public String address;
    public int rssi;
    public String id;
    public int productId;
    public String firmware;
    public String hardware;

    public BleDevice(String name, String address, int rssi, String id, int productId) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.id = id;
        this.productId = productId;
    }
}
