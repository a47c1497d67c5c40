/*
 * Implements StLocationManager's location switch by broadcasting the
 * senter.system.action.CHANGE_LOCATION_STATE intent with the mode's enum name in the MODE extra.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StLocationManager;

public class LocationSwitcher implements StLocationManager.ILocationSwitch {
    public Context context;

    public LocationSwitcher(Context context) {
        this.context = context;
    }

    @Override
    public void locationSwitch(StLocationManager.ILocationSwitch.Mode mode) {
        Intent intent = new Intent("senter.system.action.CHANGE_LOCATION_STATE");
        intent.putExtra("MODE", mode.name());
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps that are in the
        // stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
