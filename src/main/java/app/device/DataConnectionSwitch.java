/*
 * Adapts StDataConnectionManager's data connection switch interface for Android, keeping the
 * Context given at construction so the switch methods can look up system services such as
 * ConnectivityManager.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class DataConnectionSwitch implements StDataConnectionManager.IDataConnectionSwitch {

    public Context context;

    public DataConnectionSwitch(Context context) {
        this.context = context;
    }

    @Override
    public void closeDataConnectionSwitch() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    @Override
    public void openDataConnectionSwitch() {

    }

}
