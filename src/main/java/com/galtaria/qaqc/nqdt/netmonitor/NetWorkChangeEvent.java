package com.galtaria.qaqc.nqdt.netmonitor;

/**
 * Connectivity state carried to listeners. The constants are plain int codes and the constructor
 * takes any int without checking its range.
 */
public class NetWorkChangeEvent {

    /* NETWORK_NO is no network */
    public static final int NETWORK_NO = 0;
    /* NETWORK_CONNECTING is device's network connecting */
    public static final int NETWORK_CONNECTING = 1;
    /* NETWORK_CONNECTED is device's network connected */
    public static final int NETWORK_CONNECTED = 2;
    /* NETWORK_MOBIL is device's network connected via mobile network */
    public static final int NETWORK_MOBIL = 3;
    /* NETWORK_WIFI is device's network connected via wifi network */
    public static final int NETWORK_WIFI = 4;
    public int state = NETWORK_NO;

    public int getState() {
        return state;
    }

    /**
     * A new event with no argument reports NETWORK_NO.
     */
    public NetWorkChangeEvent() {
        this.state = NETWORK_NO;
    }

    public NetWorkChangeEvent(int networkState) {
        this.state = networkState;
    }

    @Override
    public String toString() {
        return "NetWorkChangeEvent{" +
                "state=" + state +
                '}';
    }
}
