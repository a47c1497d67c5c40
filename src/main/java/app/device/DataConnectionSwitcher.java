/*
 * Implements the IDataConnectionSwitch callbacks by broadcasting a CHANGE_DATA_STATE intent
 * through the stored context, with the ENABLE extra set to true to open the connection and false
 * to close it.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class DataConnectionSwitcher implements StDataConnectionManager.IDataConnectionSwitch {
    public Context context;

    public DataConnectionSwitcher(Context context) {
        this.context = context;
    }

    @Override
    public void openDataConnectionSwitch() {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        intent.putExtra("ENABLE", true);
        // Both methods send the same action and flag and differ only in ENABLE; context must be
        // non-null before either is called.
        intent.addFlags(0x20);
        context.sendBroadcast(intent);
    }

    @Override
    public void closeDataConnectionSwitch() {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        intent.putExtra("ENABLE", false);
        intent.addFlags(0x20);
        context.sendBroadcast(intent);
    }
}
