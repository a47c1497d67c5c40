/*
 * Copies location settings from one option object into another, writing into the target the caller
 * supplies and returning that same target so calls can be chained. The three converters form two
 * steps: the client option is first copied into a LocationOption, and that LocationOption is then
 * copied into either a GPSOption or a NetOption. Neither argument is checked, so a null source or
 * target throws NullPointerException. Fields a converter does not name keep whatever value the
 * target already had.
 */
package com.obnofen.api.util;

import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.option.NetOption;

/**
 * 转换类中的属性。
 */
public class OptionConverter {
    /**
     * Fills the GPS-side option from a LocationOption; the location mode is not copied as such but
     * reduced to the only-device flag below.
     */
    public final static GPSOption locationOptionToGpsOption(
            LocationOption option, GPSOption gpsOption) {
        gpsOption.setInterval(option.getInterval());
        gpsOption.setNeedAdress(option.isNeedAddress());
        // The flag is true only when the mode is exactly Device_Sensors; every other mode,
        // including a null mode, gives false.
        gpsOption
                .setIsOnlyDevice(option.getLocationMode() == CmccLocationClientOption.CmccLocationMode.Device_Sensors);
        gpsOption.setCoordType(option.getCoordType());
        gpsOption.setHttpTimeOut(option.getHttpTimeOut());
        gpsOption.setOnceLocate(option.isOnceLocate());
        return gpsOption;
    }

    /**
     * Fills the network-side option. Unlike the GPS path, this one copies the mode itself along
     * with the protocol, Wi-Fi scan, mock, cache, sensor and latest-fix flags.
     */
    public final static NetOption locationOptionToNetOption(
            LocationOption option, NetOption netOption) {
        netOption.setHttpTimeOut(option.getHttpTimeOut());
        netOption.setLocationProtocol(option.getLocationProtocol());
        netOption.setNeedAddress(option.isNeedAddress());
        netOption.setWifiScan(option.isWifiScan());
        netOption.setMockEnable(option.isMockEnable());
        netOption.setLocationMode(option.getLocationMode());
        netOption.setLocationCacheEnable(option.isLocationCacheEnable());
        netOption.setSensorEnable(option.isSensorEnable());
        netOption.setOnceLocationLatest(option.isOnceLocationLatest());
        netOption.setInterval(option.getInterval());
        netOption.setCoordType(option.getCoordType());
        netOption.setHttpTimeOut(option.getHttpTimeOut());
        netOption.setOnceLocate(option.isOnceLocate());
        return netOption;
    }

    /**
     * Entry step of the chain: settings the client sets reach GPSOption or NetOption only after
     * this call has put them into a LocationOption.
     */
    public final static LocationOption cmccOptionToLocaionOption(
            CmccLocationClientOption cmccOption, LocationOption option) {
        option.setHttpTimeOut(cmccOption.getHttpTimeOut());
        option.setLocationProtocol(cmccOption.getLocationProtocol());
        option.setNeedAddress(cmccOption.isNeedAddress());
        option.setMockEnable(cmccOption.isMockEnable());
        option.setWifiScan(cmccOption.isWifiScan());
        option.setInterval(cmccOption.getInterval());
        option.setLocationPurpose(cmccOption.getLocationPurpose());
        option.setLocationMode(cmccOption.getLocationMode());
        // The client's GPS-first flag is stored as the waiting-for-GPS flag.
        option.setWaitingGps(cmccOption.isGpsFirst());
        // The client's once-location flag is written to both onceLocate and onceLocation (again
        // below), so both agree after this call.
        option.setOnceLocate(cmccOption.isOnceLocation());
        option.setLocationCacheEnable(cmccOption.isLocationCacheEnable());
        option.setSensorEnable(cmccOption.isSensorEnable());
        option.setOnceLocationLatest(cmccOption.isOnceLocationLatest());
        option.setCoordType(cmccOption.getCoordType());
        option.setOnceLocation(cmccOption.isOnceLocation());
        return option;
    }
}
