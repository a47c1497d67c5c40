/*
 * Collects the outcome of one ping: loss, jitter, delay, reachability, full text, a result string
 * and an optional error. An instance is built from either a host name or an InetAddress, leaving
 * the other null until its setter fills it. Every field is public and also reachable through
 * getters and setters.
 */
package com.galtaria.qaqc.nqdt.model.ping;

import java.net.InetAddress;

public class PingResult {
    public double pkLoss;
    public double jitter;
    public double delay;
    public String host;
    public String fullString;
    public boolean reachable;
    public InetAddress inetAddress;

    /**
     * A null here means no error; hasError and toString both read it that way.
     */
    public String error = null;

    public String result;

    public PingResult(String host) {
        this.host = host;
    }

    public PingResult(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public double getDelay() {
        return delay;
    }

    public String getError() {
        return error;
    }

    public String getFullString() {
        return fullString;
    }

    public String getHost() {
        return host;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public double getJitter() {
        return jitter;
    }

    public double getPkLoss() {
        return pkLoss;
    }

    public String getResult() {
        return result;
    }

    /**
     * Reports true for any non-null error, whatever its text.
     */
    public boolean hasError() {
        return error != null;
    }

    public boolean isReachable() {
        return reachable;
    }

    /**
     * Overloaded with setDelay(double) below; both write the same field. An int or float argument
     * resolves to this float version, and the widening can add digits, e.g. 0.1f is stored as
     * about 0.10000000149.
     */
    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFullString(String fullString) {
        this.fullString = fullString;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    public void setPkLoss(double pkLoss) {
        this.pkLoss = pkLoss;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The hasError entry is computed at print time from error rather than stored.
        return "PingResult{" +
                "delay=" + delay +
                ", error='" + error + '\'' +
                ", fullString='" + fullString + '\'' +
                ", hasError=" + hasError() +
                ", host='" + host + '\'' +
                ", inetAddress=" + inetAddress +
                ", jitter=" + jitter +
                ", pkLoss=" + pkLoss +
                ", reachable=" + reachable +
                ", result='" + result + '\'' +
                '}';
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }
}
