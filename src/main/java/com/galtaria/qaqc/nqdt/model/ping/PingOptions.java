/*
 * Carries the time-to-live and timeout for a ping, defaulting to 128 and 5000 ms.
 */
package com.galtaria.qaqc.nqdt.model.ping;

public class PingOptions {
    public int timeToLive = 128;
    public int timeoutMillis = 5000; // 5 seconds

    public PingOptions() {

    }

    public PingOptions(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        timeToLive = 128;
    }

    public int getTimeToLive() {
        return timeToLive;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Raises values below 1 to 1, e.g. 0 or -5 becomes 1.
     */
    public void setTimeToLive(int timeToLive) {
        this.timeToLive = Math.max(timeToLive, 1);
    }

    /**
     * Floors the timeout at 1000 ms, so 200 becomes 1000; the int constructor assigns its argument
     * without this floor.
     */
    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = Math.max(timeoutMillis, 1000);
    }

    @Override
    public String toString() {
        return "PingOptions{" +
                "timeoutMillis=" + timeoutMillis +
                ", timeToLive=" + timeToLive +
                '}';
    }
}
