/*
 * Drives location requests for a client. It turns the client option into a LocationOption for
 * LocationWrapper, then either runs one request or starts a repeating Locationtask whose runTask
 * calls back into runLocationTask. It also starts CmccService with intent flags chosen from the
 * mode and the once setting. On stop it either stops the service or binds to it briefly to hand
 * over slower GPS parameters. setOption should come before startLocation, which reads mode, once
 * and kill-process from the current option.
 */
package com.obnofen.api.location;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.webkit.WebView;

import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.api.location.provider.LocationWrapper;
import com.obnofen.api.service.CmccService;
import com.obnofen.api.timertask.Locationtask;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.OptionConverter;
import com.loc.assistantloc.AsstitantLoctionJs;

public class LocationManager extends BaseContextProvider implements ServiceConnection, CmccService.OnLocationChangedListener {
    private CmccService.LocationBinder mBinder;
    private Locationtask mLocationtask;
    /**
     * GPS parameters staged by setGpsParams and applied in onServiceConnected.
     */
    private long mMinTime;
    private long mMinDistance;
    /**
     * Set by startLocation from the mode, then read again by stopLocation and by both
     * background-location methods.
     */
    private boolean mIsNeedGPS;
    private Intent mServiceIntent;
    private AsstitantLoctionJs mLoctionJs;
    LocationWrapper mLocationWrapper = null;
    /**
     * One static instance shared by every manager, used until setOption supplies another option.
     */
    private static final CmccLocationClientOption DEF_OPTION = new CmccLocationClientOption();
    private CmccLocationClientOption mOption = DEF_OPTION;

    public LocationManager(Context context) {
        super(context);
        // Each scheduled run of the task triggers one location request through the wrapper.
        mLocationtask = new Locationtask(context) {
            @Override
            public void runTask() {
                runLocationTask();
            }
        };
        mLocationWrapper = new LocationWrapper(context);
    }

    private void runLocationTask() {
        mLocationWrapper.startLocation();
    }


    /**
     * Changes only the task's period and leaves the option's interval untouched, so a later
     * setOption resets the period from the option.
     */
    public void setInterval(long interval) {
        mLocationtask.setInterval(interval);
    }

    public void setOption(CmccLocationClientOption option) {
        if (option != null) {
            mOption = option;
        } else {
            mOption = DEF_OPTION;
        }
        // Values under 1000 ms are raised to 1000 on the option object itself, e.g. 500 becomes
        // 1000. This happens before the option is converted for the wrapper and before the task
        // period is taken from it.
        if(mOption.getInterval()<1000){
            mOption.setInterval(1000);
        }
        mLocationWrapper.setOption(OptionConverter.cmccOptionToLocaionOption(mOption, new LocationOption()));
        mLocationtask.setInterval(mOption.getInterval());
    }

    public CmccLocationClientOption getLocationOption() {
        return mOption;
    }

    @Override
    public void startLocation() {
        CmccLocationClientOption.CmccLocationMode locationMode = mOption.getLocationMode();
        // mIsLastGps, isOnceLocation, isCallback and mIsStop are not declared in this class and
        // come from BaseContextProvider.
        mIsLastGps = true;
        switch (locationMode) {
            case Hight_Accuracy:
                mIsNeedGPS = true;
                break;
            case Device_Sensors:
                mIsNeedGPS = true;
                break;
            case Battery_Saving:
                mIsNeedGPS = false;
                break;
        }
        // stopLocation removes a value equal to mIsNeedGPS from the same list, so each start and
        // its stop pair up on one entry.
        SDKConstant.GPS_LIST.add(mIsNeedGPS);
        // service intent flags: 0 once, 1 continuous, 3 network only
        int flags;
        if (mOption.isOnceLocation()) {
            isOnceLocation = true;
            flags = 0;
        } else {
            isOnceLocation = false;
            flags = 1;
        }
        isCallback = false;
        // With GPS, the service starts with flag 0 or 1 and the GPS count is read. In
        // Battery_Saving mode it starts with flag 3, unless kill-process is set, in which case no
        // service is started.
        if (mIsNeedGPS) {
            mServiceIntent = new Intent(mContext, CmccService.class);
            mServiceIntent.setFlags(flags);
            mContext.startService(mServiceIntent);
            DataConverter.getGPSCount(mContext);
        }else{
            if(!mOption.isKillProcess()){
                mServiceIntent = new Intent(mContext, CmccService.class);
                mServiceIntent.setFlags(3);
                mContext.startService(mServiceIntent);
            }
        }
        // This runs after the service flags were chosen, so it affects only the task choice below.
        // Because it writes into the option, it also affects every later start.
        if (mOption.isOnceLocationLatest()) {
            mOption.setOnceLocation(true);
        }
        if (mOption.isOnceLocation()) {
            runLocationTask();
        } else {
            mLocationtask.startTask();
        }
        mIsStop = false;
    }

    public CmccLocation getLastKnownLocation() {
        return mLocationWrapper.getLastLocation();
    }

    @Override
    public void stopLocation() {
        SDKConstant.GPS_LIST.remove(mIsNeedGPS);
        DataConverter.clear();
        mIsStop = true;
        GPSDataManager.getInstance(mContext).addGpsData(null);
        mLocationtask.stopTask();
        // With kill-process the service is stopped. Otherwise the service keeps running and is
        // bound once to receive 1200000 ms (20 minutes) and 50 as its GPS parameters.
        if (mOption.isKillProcess()) {
            if(mServiceIntent!=null){
                mContext.stopService(mServiceIntent);
            }
        }else{
            setGpsParams(1200000,50);
        }
        mLocationWrapper.stopLocation();
    }

    @Override
    public void destory() {
        mLocationtask = null;
        mOption = null;
    }

    @Override
    public void setLocationListener(CmccLocationListener listener) {
        mLocationWrapper.setLocationListener(listener);
    }

    @Override
    public void unRegisterLocationListener(CmccLocationListener listener) {
        mLocationWrapper.unRegisterLocationListener(listener);
    }

    @Override
    public void onLocationChanged(Location cmccLocation) {
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder != null) {
            // The binder is cast to the service's LocationBinder and given the staged parameters.
            // The connection is then dropped at once, since it exists only for this hand-off.
            mBinder = (CmccService.LocationBinder) binder;
            mBinder.setGpsParams(mMinTime, mMinDistance);
            mContext.unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
    
    /**
     * Does nothing unless startLocation or a background call has created an intent. The values are
     * stored after bindService returns, and when called on the main thread they are still in place
     * when onServiceConnected is delivered later.
     */
    private void setGpsParams(long minTime, long minDistance) {
        if (mServiceIntent != null) {
            mContext.bindService(mServiceIntent, this, Context.BIND_AUTO_CREATE);
            this.mMinTime = minTime;
            this.mMinDistance = minDistance;
        }

    }

    public void startAssistantLocation(WebView webView) {
        mLoctionJs = new AsstitantLoctionJs(mContext, webView);
        mLoctionJs.defineObject();
    }

    /**
     * Must follow startAssistantLocation; it clears the watch and drops the object.
     */
    public void stopAssistantLocation() {
        mLoctionJs.clearWatch();
        mLoctionJs = null;
    }


    /**
     * Acts only when the last startLocation found GPS was needed. It restarts the service in the
     * foreground with type 1, the notification id and the notification, using flag 1 for
     * continuous or 0 for once.
     */
    public void enableBackgroundLocation(int notifyId, Notification notification) {
        int flags;
        if (!mOption.isOnceLocation()) {
            flags = 1;
        } else {
            flags = 0;
        }
        if (mIsNeedGPS) {
            mServiceIntent = new Intent(mContext, CmccService.class);
            mServiceIntent.setFlags(flags);
            mServiceIntent.putExtra("notificationtype",1);
            mServiceIntent.putExtra("notificationid", notifyId);
            mServiceIntent.putExtra("notification", notification);
            mContext.startForegroundService(mServiceIntent);
        }
    }

    /**
     * Sends type 2 and the notification choice to the service, under the same GPS condition and
     * flags as enableBackgroundLocation.
     */
    public void disableBackgroundLocation(boolean isShowNotfication) {
        int flags;
        if (!mOption.isOnceLocation()) {
            flags = 1;
        } else {
            flags = 0;
        }
        if (mIsNeedGPS) {
            mServiceIntent = new Intent(mContext, CmccService.class);
            mServiceIntent.setFlags(flags);
            mServiceIntent.putExtra("notificationtype",2);
            mServiceIntent.putExtra("isshownotfication", isShowNotfication);
            mContext.startForegroundService(mServiceIntent);
        }
    }
}
