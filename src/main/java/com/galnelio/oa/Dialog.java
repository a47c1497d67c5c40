package com.galnelio.oa;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;

/**
 * The app's message boxes. alert shows a message (HTML) with an OK button; confirm shows one with
 * OK and cancel. setTitle and setOkbtn change the box shown last: its title, and its OK button's
 * word and what the button does (back() of the CallBack) before the box closes.
 */
public class Dialog {

    private static AlertDialog last;

    public static void alert(Context context, String html) {
        show(context, html, false);
    }

    public static void confirm(Context context, String msg) {
        show(context, msg, true);
    }

    public static void setTitle(String title) {
        if (last != null) last.setTitle(title);
    }

    public static void setOkbtn(String text, final CallBack callBack) {
        if (last == null) return;
        final AlertDialog dialog = last;
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setText(text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) callBack.back();
                dialog.dismiss();
            }
        });
    }

    private static void show(Context context, String msg, boolean cancel) {
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(Html.fromHtml(msg == null ? "" : msg, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton("确定", null);
        if (cancel) b.setNegativeButton("取消", null);
        last = b.show();
    }
}
