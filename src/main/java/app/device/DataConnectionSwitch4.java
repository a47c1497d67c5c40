/*
 * Turns mobile data on or off by broadcasting one fixed action string with a boolean ENABLE extra
 * through the stored Context; nothing is read back to confirm the change took effect.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class DataConnectionSwitch4 implements StDataConnectionManager.IDataConnectionSwitch {


    /**
     * Must be non-null before either switch method runs, since both call sendBroadcast on it.
     */
    public Context context;

    public DataConnectionSwitch4(Context context) {
        this.context = context;
    }


    /**
     * 通过广播打开数据网络
     */
    @Override
    public void openDataConnectionSwitch() {

        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        intent.putExtra("ENABLE", true);
        context.sendBroadcast(intent);
    }

    @Override
    public void closeDataConnectionSwitch() {
        Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        intent.putExtra("ENABLE", false);
        context.sendBroadcast(intent);
    }
}
