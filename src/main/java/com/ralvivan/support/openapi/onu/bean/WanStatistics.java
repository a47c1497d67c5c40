package com.ralvivan.support.openapi.onu.bean;

/**
 * Packet and byte counters of the PON / WAN side.
 */
public class WanStatistics {
    public String packetsSent;
    public String packetsReceived;
    public String packetsDropped;
    public String packetsDroppedRx;
    public String packetsDroppedTx;
    public String packetUnicaseSent;
    public String packetUnicaseReceive;
    public String packetMulticastSent;
    public String packetMulticastReceive;
    public String packetBroadcastSent;
    public String packetBroadcastReceive;
    public String byteTxTotalCount;
    public String byteRxTotalCount;
}
