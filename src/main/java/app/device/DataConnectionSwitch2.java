/*
 * Implements the data-connection switch by broadcasting the action
 * "senter.system.action.CHANGE_DATA_STATE" with a boolean ENABLE extra: false to close, true to
 * open. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in packages that are
 * in the stopped state.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class DataConnectionSwitch2 implements StDataConnectionManager.IDataConnectionSwitch{
    public Context context;

    public DataConnectionSwitch2(Context context) {
        this.context = context;
    }


    @Override
    public void closeDataConnectionSwitch() {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");

        intent.putExtra("ENABLE", false);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        context.sendBroadcast(intent);

        return;
    }

    @Override
    public void openDataConnectionSwitch() {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");

        intent.putExtra("ENABLE", true);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        context.sendBroadcast(intent);
        return;
    }
}
