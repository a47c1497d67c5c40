/*
 * On a click, shows an exit confirmation dialog with localized prompt, title, cancel and ok texts,
 * passing the UI's shared dialogListener and the fixed integer 69 to DialogHelper.show.
 */
package app.speed.ui.listeners;

import android.view.View;

import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.newui.NewSpeedTestUi;

import app.speedtest.ui.DialogHelper;

public class ExitClickListener implements View.OnClickListener {
    public final NewSpeedTestUi ui;

    public ExitClickListener(NewSpeedTestUi ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.show(this.ui.context, this.ui.getString(R.string.key_areyousure_exit), this.ui.getString(R.string.idPrompt), this.ui.getString(R.string.idCancel), this.ui.getString(R.string.idOk), null, ui.dialogListener, 69);
    }
}
