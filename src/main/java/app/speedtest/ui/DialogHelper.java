package app.speedtest.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * One prompt dialog at a time; the listener hears which button closed the dialog with what id.
 */
public class DialogHelper {
    public static AlertDialog dialog;

    public interface DialogListener {
        default void onOk(int id) {
        }

        default void onCancel(int id) {
        }
    }

    public static void show(Context context, String message, String title, String cancelText, String okText,
                            String neutralText, DialogListener listener, int id) {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
        if (okText != null) {
            builder.setPositiveButton(okText, (d, which) -> listener.onOk(id));
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (d, which) -> listener.onCancel(id));
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, null);
        }
        dialog = builder.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
