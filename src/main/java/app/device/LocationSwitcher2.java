/*
 * Turns a location-mode request into a system broadcast that opens or closes GPS, sent through the
 * Context given at construction.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StLocationManager;

public class LocationSwitcher2 implements StLocationManager.ILocationSwitch {
    public Context context;

    public LocationSwitcher2(Context context) {
        this.context = context;
    }

    @Override
    public void locationSwitch(Mode mode) {
        switch (mode) {
            case HighAccuracy:
            case BatterySaving:
            case SensorsOnly:
                context.sendBroadcast(new Intent(OPEN_GPS));
                break;
            // Any mode other than the three above, including one added later, broadcasts the close
            // action.
            default:
                context.sendBroadcast(new Intent(CLOSE_GPS));
                break;
        }
    }

    private static final String OPEN_GPS = "senter.system.action.OPEN_GPS";
    private static final String CLOSE_GPS = "senter.system.action.CLOSE_GPS";
}
