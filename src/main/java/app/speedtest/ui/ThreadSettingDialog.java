package app.speedtest.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ralvivan.senterspeedlib.R;

/**
 * The thread-count settings view; the counts shown are kept in the statics.
 */
public class ThreadSettingDialog {
    public static int threadNumber;
    public static int threadNumberUp;
    public final Context context;
    public final View view;
    public EditText threadNumberEdit;
    public EditText threadNumberUpEdit;

    public ThreadSettingDialog(Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.speed_thread_setting, null);
    }
}
