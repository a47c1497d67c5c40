package com.galnelio.oa.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A main-thread handler that hands each reply (arg1, data "result") to onSuccess. */
public abstract class HandlerCloudsd extends Handler {

    public HandlerCloudsd() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        onSuccess(msg.arg1, msg.getData().getString("result"));
    }

    public abstract void onSuccess(int statusCode, String response);
}
