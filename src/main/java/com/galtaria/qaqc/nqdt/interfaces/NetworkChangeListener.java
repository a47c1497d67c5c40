/*
 * Notified when the device's network changes; the implementations shown cancel their running work.
 */
package com.galtaria.qaqc.nqdt.interfaces;

/**
 * 网络变化监听回调
 */
public interface NetworkChangeListener {

    void onNetChanged();
}
