package com.galnelio.oa.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short notices at the bottom of the screen, coloured by kind: danger (red), info (blue),
 * confirm (green). Short/Long pick how long it stays; show() puts it up.
 */
public class SnackbarUtils {

    private final View view;
    private final String message;
    private final int duration;
    private int color = Color.DKGRAY;

    private SnackbarUtils(View view, String message, int duration) {
        this.view = view;
        this.message = message;
        this.duration = duration;
    }

    public static SnackbarUtils Short(View view, String message) {
        return new SnackbarUtils(view, message, Toast.LENGTH_SHORT);
    }

    public static SnackbarUtils Long(View view, String message) {
        return new SnackbarUtils(view, message, Toast.LENGTH_LONG);
    }

    public SnackbarUtils danger() {
        color = Color.parseColor("#FFE11919");
        return this;
    }

    public SnackbarUtils info() {
        color = Color.parseColor("#FF1E88E5");
        return this;
    }

    public SnackbarUtils confirm() {
        color = Color.parseColor("#FF14A01D");
        return this;
    }

    public void show() {
        TextView text = new TextView(view.getContext());
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        text.setPadding(32, 24, 32, 24);
        Toast toast = Toast.makeText(view.getContext(), message, duration);
        toast.setView(text);
        toast.show();
    }
}
