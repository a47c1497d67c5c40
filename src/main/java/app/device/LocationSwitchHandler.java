/*
 * Maps each location mode requested through StLocationManager onto the GPS and network-location
 * switches of the shared GpsTools instance. The constructor ignores its Context, so the mode
 * passed to locationSwitch is the only input.
 */
package app.device;

import android.content.Context;

import cn.com.senter.system.framework.st327.os51.GpsTools;

import com.ralvivan.support.openapi.StLocationManager;

public class LocationSwitchHandler implements com.ralvivan.support.openapi.StLocationManager.ILocationSwitch {

    public GpsTools gpsTools = GpsTools.getInstance();

    public LocationSwitchHandler(Context context) {
        super();
    }


    @Override
    public void locationSwitch(StLocationManager.ILocationSwitch.Mode mode) {

        switch (mode) {
            case HighAccuracy:
                gpsTools.gpsOn();
                gpsTools.networkLocationOn();
                break;
            case BatterySaving:
                gpsTools.gpsOff();
                gpsTools.networkLocationOn();
                break;
            // Turns GPS on and network location off.
            case SensorsOnly:
                gpsTools.gpsOn();
                gpsTools.networkLocationOff();
                break;
            // Any mode without its own case falls through into Off, so both GPS and network
            // location are turned off.
            default:

            case Off:
                gpsTools.gpsOff();
                gpsTools.networkLocationOff();
                break;

        }
    }
}
