/*
 * Switches mobile data on or off by broadcasting a CHANGE_DATA_STATE intent through the stored
 * context. openDataConnectionSwitch sets the ENABLE extra to true and closeDataConnectionSwitch
 * sets it to false. The context must not be null before either method is called.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class DataConnectionSwitch3 implements StDataConnectionManager.IDataConnectionSwitch {
    public Context context;

    public DataConnectionSwitch3(Context context) {
        this.context = context;
    }

    @Override
    public void closeDataConnectionSwitch() {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        intent.putExtra("ENABLE", false);
        // The value 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so receivers in apps that are
        // stopped also get the broadcast.
        intent.addFlags(32);
        context.sendBroadcast(intent);
    }

    @Override
    public void openDataConnectionSwitch() {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        intent.putExtra("ENABLE", true);
        intent.addFlags(32);
        context.sendBroadcast(intent);
    }
}
