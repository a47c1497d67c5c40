package app.speedtest.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.lib.speed.util.SettingsUtils;

/**
 * OK of the thread-count dialog: saves both counts when they are positive numbers.
 */
public class ThreadSettingClickListener implements DialogInterface.OnClickListener {
    public final ThreadSettingDialog dialog;

    public ThreadSettingClickListener(ThreadSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        int down;
        int up;
        try {
            down = Integer.parseInt(dialog.threadNumberEdit.getText().toString().trim());
            up = Integer.parseInt(dialog.threadNumberUpEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            down = up = 0;
        }
        if (down <= 0 || up <= 0) {
            Toast.makeText(dialog.context, "线程数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        ThreadSettingDialog.threadNumber = down;
        ThreadSettingDialog.threadNumberUp = up;
        SettingsUtils.putInt(dialog.context, "threadNumber", down);
        SettingsUtils.putInt(dialog.context, "threadNumberUp", up);
    }
}
