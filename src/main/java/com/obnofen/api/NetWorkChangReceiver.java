package com.obnofen.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播：把当前网络类型（ConnectivityManager.TYPE_*，无网络为-1）交给监听者，1为wifi
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    private OnNetChangedListener mListener;

    public void setOnNetChangedListener(OnNetChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int netType = (info != null && info.isConnected()) ? info.getType() : -1;
        if (mListener != null) {
            mListener.onNetChanged(netType);
        }
    }

    public interface OnNetChangedListener {
        void onNetChanged(int netType);
    }
}
