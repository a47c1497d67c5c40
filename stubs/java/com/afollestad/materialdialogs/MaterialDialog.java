/*
 * Stand-in for material-dialogs 0.9.6.0 (com.afollestad.material-dialogs:core), whose AAR is
 * served but can't be linked here: it needs the old support libraries (appcompat-v7,
 * recyclerview-v7), whose resources clash with the app's androidx ones. A plain dialog with the
 * Builder members the lock screens call: a title, a custom view or one text input (with its
 * length range), and positive/negative buttons that run their callbacks and close the dialog.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final TextView titleView;
    private View customView;
    private EditText inputEditText;

    private MaterialDialog(final Builder b) {
        super(b.context);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(b.context);
        titleView.setText(b.title);
        root.addView(titleView);
        if (b.customViewRes != 0) {
            customView = LayoutInflater.from(b.context).inflate(b.customViewRes, root, false);
            root.addView(customView);
        }
        if (b.inputCallback != null) {
            inputEditText = new EditText(b.context);
            inputEditText.setHint(b.inputHint);
            inputEditText.setText(b.inputPrefill);
            if (b.inputType != -1) {
                inputEditText.setInputType(b.inputType);
            }
            if (b.inputMax > 0) {
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(b.inputMax)});
            }
            root.addView(inputEditText);
        }
        if (b.positiveText != null) {
            Button positive = new Button(b.context);
            positive.setText(b.positiveText);
            positive.setOnClickListener(v -> {
                CharSequence text = inputEditText == null ? null : inputEditText.getText();
                if (inputEditText != null && (text.length() < Math.max(b.inputMin, b.allowEmptyInput ? 0 : 1))) {
                    return;
                }
                if (b.onPositive != null) {
                    b.onPositive.onClick(this, DialogAction.POSITIVE);
                }
                if (b.inputCallback != null) {
                    b.inputCallback.onInput(this, text);
                }
                dismiss();
            });
            root.addView(positive);
        }
        if (b.negativeText != null) {
            Button negative = new Button(b.context);
            negative.setText(b.negativeText);
            negative.setOnClickListener(v -> dismiss());
            root.addView(negative);
        }
        setContentView(root);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
    }

    public View getCustomView() {
        return customView;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int customViewRes;
        private int inputType = -1;
        private boolean canceledOnTouchOutside = true;
        private int inputMin;
        private int inputMax;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private boolean allowEmptyInput = true;
        private InputCallback inputCallback;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder inputRange(int min, int max) {
            inputMin = min;
            inputMax = max;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            allowEmptyInput = allowEmpty;
            inputCallback = callback;
            if (positiveText == null) {
                positiveText = context.getText(android.R.string.ok);
            }
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
