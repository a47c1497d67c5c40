/*
 * Combines GPS and network positioning behind one start/stop interface, chosen by the location
 * mode in the current LocationOption. The constructor builds both providers, and the two inner
 * listeners only record their results in mLastGpsLocation and mLastNetLocation. In high-accuracy
 * mode GPS starts first, and the network request is seeded with a recent, accurate enough GPS fix.
 * When the option insists on waiting for GPS, run() polls once a second on the main-thread handler
 * for up to 30 seconds before falling back. After destory() the providers and handler are null, so
 * the wrapper cannot be started again.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.fence.DPoint;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.OptionConverter;
import com.loc.utils.PositionUtil;

/** 
 *
 * 类说明：定位包裹类，聚合{@link GPSProvider}和{@link NetProvider} 系统定位
 */
public class LocationWrapper extends BaseContextProvider implements Runnable{
		
	/**
	 * Fallback used when setOption receives null; mOption starts out pointing at it.
	 */
	private final LocationOption DEF_OPTION = new LocationOption();
	private LocationOption mOption = DEF_OPTION;
	
	GPSProvider mGPSProvider = null;
	NetProvider mNetProvider = null;

	/**
	 * Written only by mGPSListener; run() reads it to decide whether the network request can be
	 * seeded.
	 */
	CmccLocation mLastGpsLocation = null;
	CmccLocation mLastNetLocation = null;
	
	Handler mHandler = null;
	PositionDBManger manger = null;
	
	public LocationWrapper(Context context) {
		super(context);
		mGPSProvider = new GPSProvider(context);
		mNetProvider = new NetProvider(context);
		
		mNetProvider.setLocationListener(mNetListener);
		mGPSProvider.setLocationListener(mGPSListener);
		// Bound to the main looper, so run() and its reposts execute on the main thread whichever
		// thread called startLocation.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Reads the stored position from PositionDBManger, fetching that manager lazily on the first
	 * call.
	 */
	public CmccLocation getLastLocation() {
		if (manger == null) {
			manger = PositionDBManger.getInstance(mContext);
		}
		
		return manger.getLocation();
	}
	
	@Override
	public void startLocation() {
		// With mock disabled in the option, a system that allows mock locations (checked only up to
		// API 22) gets error 15, and no provider is started.
		if (!mOption.isMockEnable()) {
			if (isAllowMockLocation(mContext)) {
				CmccLocation cmccLocation = new CmccLocation();
				cmccLocation.setErrorCode(15);
				cmccLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(15));
				notifyLocationChange(cmccLocation);
				
			} else {
				CmccLocationClientOption.CmccLocationMode mode = mOption.getLocationMode();
				// A mode matching none of the three branches starts nothing.
				if (CmccLocationClientOption.CmccLocationMode.Hight_Accuracy.equals(mode)) {
					highAccuracy();
				} else if (CmccLocationClientOption.CmccLocationMode.Device_Sensors.equals(mode)) {
					deviceSensor();
				} else if (CmccLocationClientOption.CmccLocationMode.Battery_Saving.equals(mode)) {
					batterySaving();
				}
			}
			
		} else {
			CmccLocationClientOption.CmccLocationMode mode = mOption.getLocationMode();
			if (CmccLocationClientOption.CmccLocationMode.Hight_Accuracy.equals(mode)) {
				highAccuracy();
			} else if (CmccLocationClientOption.CmccLocationMode.Device_Sensors.equals(mode)) {
				deviceSensor();
			} else if (CmccLocationClientOption.CmccLocationMode.Battery_Saving.equals(mode)) {
				batterySaving();
			}
		}
	}
	
	@Override
	public void stopLocation() {
		mGPSProvider.stopLocation();
		mNetProvider.stopLocation();
		// Drops any pending run() poll, so stopping during the 30 second GPS wait also ends the
		// wait.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void destory() {
		stopLocation();
		mGPSProvider.destory();
		mNetProvider.destory();
		mGPSProvider = null;
		mNetProvider = null;
		mHandler =null;
	}

	@Override
	public void run() {
		// Polling step posted by highAccuracy. Example: with no valid GPS fix, it reposts itself
		// every second; once a check finds 30 or more seconds since mLastStartTime, the network
		// provider starts without startNetLocation resetting or seeding its position fields.
		if (isGpsValid(mLastGpsLocation)) {
			startNetLocation(mLastGpsLocation);
		} else {
			if (System.currentTimeMillis() - mLastStartTime < 30 * 1000) {
				mHandler.postDelayed(this, 1000);
			} else {
				mNetProvider.startLocation();
			}
		}
	}
	
	/**
	 * Converts the combined option into fresh provider-specific options; null puts the wrapper
	 * back on DEF_OPTION and lets each provider fall back to its own default.
	 */
	public void setOption(LocationOption option) {
		if (null != option) {
			mOption = option;
			mGPSProvider.setOption(OptionConverter.locationOptionToGpsOption(mOption, new GPSOption()));
			mNetProvider.setOption(OptionConverter.locationOptionToNetOption(mOption, new NetOption()));
		} else {
			mOption = DEF_OPTION;
			mGPSProvider.setOption(null);
			mNetProvider.setOption(null);
		}
	}
	
	/**
	 * Accepts a fix while its accuracy plus 33 for every whole second of age stays under 400.
	 * Example: accuracy 50 aged 10 s gives 50+330=380, valid; at 11 s it gives 413, invalid.
	 */
	public static boolean isGpsValid(CmccLocation location) {
		if (location == null) {
			return false;
		}
		
		boolean isGpsValid = false;
		float accuracy = location.getAccuracy();
		long interval = (System.currentTimeMillis() - location.getTime())/1000;
		if (accuracy + 33*interval < 400) {
			isGpsValid = true;
		}
		
		return isGpsValid;
	}
	
	private void startNetLocation(CmccLocation location) {
		// getOption returns the object the network provider holds, so these edits stay in place
		// for its later requests. The -1 values mean no GPS seed; NetLocationTask turns a -1
		// accuracy into 400.
		NetOption netOption= mNetProvider.getOption();
		netOption.setAltitude(-1);
		netOption.setLongtitude(-1);
		netOption.setLatitude(-1);
		netOption.setAccuracy(-1);
		// The mock-location error goes to mNetListener, which only records it, so nothing is
		// passed to this wrapper's own listeners here.
		if (!netOption.isMockEnable() && isAllowMockLocation(mContext)) {
			CmccLocation cmccLocation = new CmccLocation();
			cmccLocation.setErrorCode(15);
			cmccLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(15));
			mNetListener.onLocationChanged(cmccLocation);
			
		} else {
			if (location != null) {
				// The position is passed through PositionUtil.gcj_To_Gps84 before being put into
				// the request option, while altitude and accuracy are copied unchanged.
				DPoint point = PositionUtil.gcj_To_Gps84(location.getLatitude(), location.getLongitude());
				netOption.setLatitude(point.getLatitude());
				netOption.setLongtitude(point.getLongitude());
				netOption.setAltitude(location.getAltitude());
				netOption.setAccuracy(location.getAccuracy());
			}

			mNetProvider.setOption(netOption);
			mNetProvider.startLocation();
		}
	}
	
	public static boolean isAllowMockLocation(Context context) {
        boolean canMockPosition = android.provider.Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0
                && Build.VERSION.SDK_INT <= 22;
        return canMockPosition;
    }
	
	/**
	 * Start of the current GPS wait, set by highAccuracy and compared by run() against the 30
	 * second limit.
	 */
	private long mLastStartTime = 0;
	/**
	 * Only stores the newest GPS result for run(); it forwards nothing.
	 */
	CmccLocationListener mGPSListener = new CmccLocationListener() {

		@Override
		public void onLocationChanged(CmccLocation location) {
			mLastGpsLocation = location;
		}
	};
	
	CmccLocationListener mNetListener = new CmccLocationListener() {
		
		@Override
		public void onLocationChanged(CmccLocation location) {
			mLastNetLocation = location;
		}
	};
	
	private void highAccuracy() {
		mGPSProvider.startLocation();
		
		// Uses the fix cached by GPSDataManager rather than waiting for the provider just started,
		// so a recent stored fix can seed the network request at once.
		CmccLocation location = GPSDataManager.getInstance(mContext).getLocation();
		//是否执着于GPS定位，即时GPS信号极差，也一定要去获取GPS定位	
		if (mOption.isWaitingGps()) {
			if (isGpsValid(location)) {//判断gps定位信号
				//start net
				startNetLocation(location);
			} else {
				// Marks when polling began; run() stops waiting 30 seconds after this.
				mLastStartTime = System.currentTimeMillis();
				mHandler.postDelayed(this, 1000);
			}
			
		} else {
			if (isGpsValid(location)) {//判断gps定位信号
				//start net
				startNetLocation(location);
			} else {
				//start net
				startNetLocation(null);
			}
		}
		
	}

	/**
	 * GPS only; the network provider is not started in this mode.
	 */
	private void deviceSensor() {
		mGPSProvider.startLocation();
	}
	
	private void batterySaving() {
		mNetProvider.startLocation();
	}

}
