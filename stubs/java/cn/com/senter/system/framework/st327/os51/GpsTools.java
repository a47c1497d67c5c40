package cn.com.senter.system.framework.st327.os51;

/**
 * Stand-in for GpsTools of the ST327 ROM framework (part of the device's system image, which
 * can't be had here). It keeps the GPS and network-location switches the calls set.
 */
public class GpsTools {
    private static final GpsTools INSTANCE = new GpsTools();
    public volatile boolean gps;
    public volatile boolean networkLocation;

    public static GpsTools getInstance() {
        return INSTANCE;
    }

    public void gpsOn() {
        gps = true;
    }

    public void gpsOff() {
        gps = false;
    }

    public void networkLocationOn() {
        networkLocation = true;
    }

    public void networkLocationOff() {
        networkLocation = false;
    }
}
