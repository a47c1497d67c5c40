package app.speedtest.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a test shuts down; progressListener hears it cancelled.
 */
public class TestProgressDialog extends ProgressDialog {
    public static TestProgressDialog dialog;
    public static ExitHost progressListener;

    public interface ExitHost {
        default void onProgressCancel() {
        }
    }

    public TestProgressDialog(Context context) {
        super(context);
        setOnCancelListener(d -> {
            if (progressListener != null) {
                progressListener.onProgressCancel();
            }
        });
    }

    public static void dismissProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
