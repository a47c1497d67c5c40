/*
 * Sets the location mode through a switcher chosen by the device model. d12, d17 and d20/d21 each
 * get their own class, while d8 and every other model share LocationSwitchListener. A new switcher
 * is built on each call and applies the mode at once. The model must not be null, because a switch
 * on a null enum throws NullPointerException.
 */
package com.ralvivan.support.openapi;

import app.device.DeviceControl;
import app.device.LocationSwitchHandler;
import app.device.LocationSwitchListener;
import app.device.LocationSwitcher;
import app.device.LocationSwitcher2;

import android.content.Context;

public class StLocationManager {
    public static void locationSwitch(final Context context, final ILocationSwitch.Mode mode) {
        final app.device.DeviceControl.Model model = app.device.DeviceControl.getInstance().model;
        final Context applicationContext = context.getApplicationContext();
        ILocationSwitch ils;
        switch (model) {
            case d12: {
                ils = new app.device.LocationSwitcher(applicationContext);
                break;
            }
            case d17: {
                ils = new app.device.LocationSwitcher2(applicationContext);
                break;
            }
            case d20:
            case d21: {
                ils = new app.device.LocationSwitchHandler(applicationContext);
                break;
            }
            case d8: {
                ils = new app.device.LocationSwitchListener(applicationContext);
                break;
            }
            default: {
                ils = new app.device.LocationSwitchListener(applicationContext);
            }
        }
        ils.locationSwitch(mode);
    }

    /**
     * Common contract for the per-model switchers created in locationSwitch.
     */
    public interface ILocationSwitch
    //设置定位模式
    {
        enum Mode
        //定位模式定义
        {
            HighAccuracy
            //高精度（GPS和网络定位）
            , BatterySaving
            //省电模式（只使用网络定位）
            , SensorsOnly
            //仅GPS
            , Off
            //关闭定位
        }

        /**
         * Applies the requested mode; it is called once per switcher instance.
         */
        void locationSwitch(Mode mMode);
    }
}
