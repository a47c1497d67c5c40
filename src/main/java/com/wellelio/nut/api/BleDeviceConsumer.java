package com.wellelio.nut.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/** What binds to the SDK's BleService (an Activity or Service): told once the service is bound. */
public interface BleDeviceConsumer {
    void onServiceBound();

    Context getApplicationContext();

    boolean bindService(Intent intent, ServiceConnection connection, int flags);

    void unbindService(ServiceConnection connection);
}
