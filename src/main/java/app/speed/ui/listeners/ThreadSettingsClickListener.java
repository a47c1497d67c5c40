/*
 * Opens the thread count settings dialog. It builds a ThreadSettingDialog, reveals its second
 * input row and loads the saved thread counts into that class's static fields. It then fills both
 * edit fields and shows an AlertDialog whose buttons are handled by ThreadSettingClickListener and
 * DialogShowListener.
 */
package app.speed.ui.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.newui.NewSpeedTestUi;

import java.util.Locale;

import app.speedtest.ui.DialogShowListener;
import app.speedtest.ui.ThreadSettingClickListener;
import app.speedtest.ui.ThreadSettingDialog;
import app.speedtest.net.SpeedTestUtils;

public class ThreadSettingsClickListener implements View.OnClickListener{

    public final NewSpeedTestUi ui;

    public ThreadSettingsClickListener(NewSpeedTestUi ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        ThreadSettingDialog dialog = new ThreadSettingDialog(ui.context);
        ((LinearLayout) dialog.view.findViewById(R.id.linearLayoutUp)).setVisibility(View.VISIBLE);
        // Both edit fields are bound here, before the setText calls below use them.
        dialog.threadNumberEdit = (EditText) dialog.view.findViewById(R.id.editText_testthread_main);
        dialog.threadNumberUpEdit = (EditText) dialog.view.findViewById(R.id.editText_testthread_up_main);
        // threadNumber and threadNumberUp fall back to 8 and 15 when not saved; they are static,
        // so every ThreadSettingDialog instance shares them.
        ThreadSettingDialog.threadNumber = SpeedTestUtils.getPrefInt(dialog.context, "threadNumber", 8);
        ThreadSettingDialog.threadNumberUp = SpeedTestUtils.getPrefInt(dialog.context, "threadNumberUp", 15);
        //预设线程数量
        dialog.threadNumberEdit.setText(String.format(Locale.ENGLISH, "%d", ThreadSettingDialog.threadNumber));
        dialog.threadNumberUpEdit.setText(String.format(Locale.ENGLISH, "%d", ThreadSettingDialog.threadNumberUp));
        AlertDialog dia = new AlertDialog.Builder(dialog.context).setTitle("参数设置").setView(dialog.view).setPositiveButton("确定", new ThreadSettingClickListener(dialog)).setNegativeButton("取消", new DialogShowListener(dialog)).create();
        // Touches outside the dialog do not dismiss it.
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }
}
