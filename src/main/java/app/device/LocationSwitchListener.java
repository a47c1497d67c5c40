/*
 * Relays a location-mode change to the system as a broadcast: locationSwitch puts the mode's enum
 * name into the "MODE" extra and sends it through the stored Context.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StLocationManager;

/**
 * 定位模式切换监听实现类
 */
public class LocationSwitchListener implements StLocationManager.ILocationSwitch {
    public Context context;

    public LocationSwitchListener(Context context) {
        this.context = context;
    }

    @Override
    public void locationSwitch(final StLocationManager.ILocationSwitch.Mode mode) {
        Intent intent = new Intent("senter.system.action.CHANGE_LOCATION_STATE");
        intent.putExtra("MODE", mode.name());
        // Lets receivers in apps that are in the stopped state get the broadcast as well.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
