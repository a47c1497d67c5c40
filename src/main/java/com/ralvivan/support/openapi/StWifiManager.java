/*
 * Static Wi-Fi helpers that fetch a switch for the given context from CommandRunner and cast it to
 * WifiSwitch; openWifi and closeWifi return the switch's result.
 */
package com.ralvivan.support.openapi;

import app.device.CommandRunner;
import app.device.WifiSwitch;

import android.content.Context;

public class StWifiManager
{
    public static boolean openWifi(Context iContext)
    {
        return ((WifiSwitch)CommandRunner.getWifiSwitch(iContext)).openWifi();
    }

    public static boolean closeWifi(Context iContext)
    {
        return ((WifiSwitch)CommandRunner.getWifiSwitch(iContext)).closeWifi();
    }

    public static boolean checkWifiState(Context iContext)
    {
        // Reads the enabled state directly from the switch's wifiManager field.
        return ((WifiSwitch)CommandRunner.getWifiSwitch(iContext))
                   .wifiManager.isWifiEnabled();
    }

    public static interface IWifiSwitch
    {
        public boolean openWifi();

        public boolean closeWifi();

        public boolean checkWifiState();
    }
}
