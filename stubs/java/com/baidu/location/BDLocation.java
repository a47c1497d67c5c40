/*
 * Stand-in for Baidu's location SDK (see LocationClient): one fix from Android's LocationManager,
 * with Baidu's result codes (61 GPS, 161 network, 62 no permission/criteria, 167 no provider).
 * Android gives no address, so the address parts are null.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private double latitude;
    private double longitude;
    private float radius;

    BDLocation(int locType) {
        this.locType = locType;
    }

    BDLocation(Location l) {
        this(LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation);
        latitude = l.getLatitude();
        longitude = l.getLongitude();
        radius = l.getAccuracy();
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public String getCoorType() { return "wgs84"; }
    public int getLocType() { return locType; }
    public String getAddrStr() { return null; }
    public String getCountry() { return null; }
    public String getProvince() { return null; }
    public String getCity() { return null; }
    public String getDistrict() { return null; }
    public String getStreet() { return null; }
    public String getAdCode() { return null; }
    public String getTown() { return null; }
}
