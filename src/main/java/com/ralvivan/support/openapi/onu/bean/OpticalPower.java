package com.ralvivan.support.openapi.onu.bean;

/**
 * Optical receive and transmit power as the ONU reports them.
 */
public class OpticalPower {
    private String rxPower;
    private String txPower;

    public String getRxPower() { return rxPower; }
    public void setRxPower(String rxPower) { this.rxPower = rxPower; }
    public String getTxPower() { return txPower; }
    public void setTxPower(String txPower) { this.txPower = txPower; }

    @Override
    public String toString() {
        return "OpticalPower{rx=" + rxPower + ", tx=" + txPower + "}";
    }
}
