/*
 * Receives connectivity broadcasts and passes them on to registered listeners. The sticky
 * broadcast replayed at registration is ignored. For a CONNECTIVITY_ACTION intent, the listener
 * list and a new UpdateClosure go to IteratorUtils.forEach, and the closure's execute calls
 * onNetChanged on its input. No network state travels with the call, so listeners must read it
 * themselves. The list is a plain ArrayList: register adds duplicates too, unregister removes one
 * occurrence, and removeAll empties it.
 */
package com.galtaria.qaqc.nqdt.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galtaria.qaqc.nqdt.interfaces.NetworkChangeListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.Closure;
import unnamed.IteratorUtils;

public class NetWorkMonitor extends BroadcastReceiver {
    public static final String TAG = "NetWorkMonitor";
    public final List<NetworkChangeListener> listeners = new ArrayList<>();

    public NetWorkMonitor() {
        super();
    }

    public class UpdateClosure implements Closure<NetworkChangeListener> {
        private UpdateClosure() {
        }

        @Override
        public void execute(NetworkChangeListener input) {
            input.onNetChanged();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        //Skip the sticky broadcast delivered on registration.
        if (isInitialStickyBroadcast()) {
            return;
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            IteratorUtils.forEach(listeners, new UpdateClosure());
        }

    }

    public void register(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeAll() {
        listeners.clear();
    }

    public void unregister(NetworkChangeListener listener) {
        listeners.remove(listener);
    }
}
