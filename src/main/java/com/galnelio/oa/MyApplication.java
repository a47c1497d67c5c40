package com.galnelio.oa;

import android.app.Application;

import com.callatro.el_lock_sdk.api.ElLockSdk;

/** The app's Application: a handle for the SDKs that need one, and the licence code. */
public class MyApplication extends Application {

    private static MyApplication instance;
    public static String license = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ElLockSdk.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
