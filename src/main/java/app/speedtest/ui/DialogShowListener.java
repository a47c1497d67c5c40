package app.speedtest.ui;

import android.content.DialogInterface;

/**
 * Cancel of the thread-count dialog: closes it and keeps the saved counts.
 */
public class DialogShowListener implements DialogInterface.OnClickListener {
    public final ThreadSettingDialog dialog;

    public DialogShowListener(ThreadSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
