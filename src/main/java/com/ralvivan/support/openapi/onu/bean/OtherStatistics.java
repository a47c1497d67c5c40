package com.ralvivan.support.openapi.onu.bean;

/**
 * Optical module readings besides power: temperature, supply voltage, bias current.
 */
public class OtherStatistics {
    public String temperature;
    public String voltage;
    public String bias;

    public void setTemperature(String temperature) { this.temperature = temperature; }
    public void setVoltage(String voltage) { this.voltage = voltage; }
    public void setBias(String bias) { this.bias = bias; }
}
