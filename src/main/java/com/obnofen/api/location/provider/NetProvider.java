/*
 * Obtains a network-based position: collects cell and Wi-Fi information through NetInfoUtil, sends
 * it in a background NetLocationTask, and routes the answer to this provider's onLocationChanged,
 * which converts coordinates and notifies listeners. Scan results arrive either at once through
 * getNomarInfo or later through onWifiChanged. A cached result in mLocation lets normalLocate and
 * onWifiChanged skip the request when the device seems still or the serving cell is unchanged.
 * Request seeding values (position, altitude, accuracy) are read from the NetOption that
 * LocationWrapper edits before each start.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.fence.DPoint;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.CmccLocationQualityReport;
import com.obnofen.api.location.CoordinateConverter;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.LogUtil;
import com.obnofen.api.util.NetInfoUtil;
import com.obnofen.api.util.ResultConverter;
import com.obnofen.api.util.SensorUtil;
import com.loc.fence.GeoFenceConstant;
import com.loc.utils.PositionUtil;

import org.json.JSONObject;

import java.util.List;

/** 
 * 类说明：网络定位提供类
 */
public class NetProvider extends BaseContextProvider implements CmccLocationListener, NetInfoUtil.OnWifiChangedCallback{
	private final NetOption DEF_OPTION = new NetOption();
	private NetOption mOption = DEF_OPTION;
	/**
	 * Last started request; stopLocation cancels it.
	 */
	AsyncTask mLocationTask = null;

	/**
	 * Scan data sent with the last request, compared with the next scan's first cell.
	 */
	private NetInfo mNetInfo = null;
	private CmccLocation mLocation = null;

	public NetProvider(Context context) {
		super(context);

		// The sensor supplies the speed that normalLocate uses to decide whether the device is
		// stationary; destory clears it.
		sensor = new SensorUtil(mContext);
		speed = 0;
		if (sensor != null) {
			sensor.initListener();
		}
	}

	//定位缓存
	@Override
	public void startLocation() {
		// With caching on and a previous scan present, or when the newest scan is wanted, scanning
		// is asynchronous and the result comes back through onWifiChanged; otherwise the current
		// info is read at once and located directly. new Handler() binds to the calling thread's
		// Looper, so that thread needs one.
		if (mOption.isLocationCacheEnable()) {
			if (mNetInfo != null) {
				NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(), mOption.isOnceLocationLatest(), new Handler(), true);
				NetInfoUtil.setmOnWifiChangedCallback(this);
			} else {
				if (mOption.isOnceLocationLatest()) {
					NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(), mOption.isOnceLocationLatest(), new Handler(), true);
					NetInfoUtil.setmOnWifiChangedCallback(this);
				} else {
					NetInfo netInfo = NetInfoUtil.getNomarInfo(mContext,mOption.isWifiScan());
					mNetInfo = netInfo;
					normalLocate(netInfo);
				}
			}

		} else {
			if (mOption.isOnceLocationLatest()) {
				NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(), mOption.isOnceLocationLatest(), new Handler(), true);
				NetInfoUtil.setmOnWifiChangedCallback(this);
			} else {
				NetInfo netInfo = NetInfoUtil.getNomarInfo(mContext,mOption.isWifiScan());
				mNetInfo = netInfo;
				normalLocate(netInfo);
			}

		}
	}

	/**
	 * Treats two scans as the same place when the first cell of each has equal MNC, LAC and CID;
	 * other cells and Wi-Fi are ignored. An empty cell list on either side counts as changed,
	 * forcing a new request.
	 */
	private boolean compareCellInfo(NetInfo nInfo, NetInfo oldInfo) {
		//所有参数都一直的情况下 认为基站没改变  减少计算
		List<NetInfo.CellItem> nCellItem = nInfo.getCellItems();
		List<NetInfo.CellItem> oldCellItem = oldInfo.getCellItems();

		if (nCellItem.size() == 0 || oldCellItem.size() == 0) {
			return false;
		}

		NetInfo.CellItem nItem = nCellItem.get(0);
		NetInfo.CellItem oldItem = oldCellItem.get(0);
		if (nItem.getMnc() == oldItem.getMnc()
				&& nItem.getLac() == oldItem.getLac()
				&& nItem.getCid() == oldItem.getCid())
		return true;

		return false;
	}

	@Override
	public void stopLocation() {
		if (mLocationTask != null) {
			mLocationTask.cancel(true);
		}
		// Clearing the cache makes the next normalLocate or onWifiChanged issue a real request.
		mLocation = null;
	}

	@Override
	public void destory() {
		if (sensor != null) {
			sensor.clear();
		}
		stopLocation();
	}

	public void setOption(NetOption option) {
		if (null == option) {
			mOption = DEF_OPTION;
		} else {
			mOption = option;//更新定位参数mOption
		}
	}

	public NetOption getOption() {
		return mOption;
	}

	@Override
	public void onLocationChanged(CmccLocation location) {

		//如果有坐标系转换
		if (location.getErrorCode() == 0) {
			location = PositionUtil.gps84_To_Gcj02(location);
		}

		/**
		 * gps定位时间内，一直是网络定位
		 */
		boolean isGpsValid = LocationWrapper.isGpsValid(GPSDataManager.getInstance(mContext).getLocation());
		// While a cached GPS fix passes isGpsValid, network results are dropped unless the mode is
		// Battery_Saving, so GPS stays the reported source.
		if (!isGpsValid
				|| mOption.getLocationMode() == CmccLocationClientOption.CmccLocationMode.Battery_Saving) {
			try {
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(mOption.getCoordType());

				DPoint p = new DPoint();
				p.setLatitude(location.getLatitude());
				p.setLongitude(location.getLongitude());

				converter.coord(p);
				DPoint resultLoc = converter.convert();

				location.setLatitude(resultLoc.getLatitude());
				location.setLongitude(resultLoc.getLongitude());

				// Stopped or single-shot results are not cached, so later calls do not reuse them.
				if (mIsStop || mOption.isOnceLocate()) {
					//资源释放放置在主线程 不会出现预料外问题
				} else {
					mLocation = location;
				}
				notifyLocationChange(location);

			} catch (Exception e) {
				// Any failure during conversion is reported as error 18 with provider "lbs" in
				// place of the location.
				CmccLocation cmccLoc = new CmccLocation();
				cmccLoc.setProvider("lbs");
				cmccLoc.setErrorCode(18);
				cmccLoc.setErrorInfo(ErrorInfoUtil.codeToInfo(18));
				notifyLocationChange(cmccLoc);
			}

		}
	}

	@Override
	public void onWifiChanged(NetInfo info) {
		// Reuses the cached result only when there is a previous scan, a cached location, the same
		// first cell, and no GPS fix newer than the option's interval; otherwise a new request
		// goes out. Example with interval 2000 ms: same cell and a GPS fix 5000 ms old re-notifies
		// mLocation; a fix 1500 ms old sends a request.
		if (mNetInfo != null) {
			if (mLocation == null || !compareCellInfo(mNetInfo, info)) {
				normalLocate(info);
			} else {
				//比较GPS
				CmccLocation gLoc =GPSDataManager.getInstance(mContext).getLocation();
				//1.如果gpc时间小于间隔时间
				if (gLoc != null
						&& (System.currentTimeMillis() - gLoc
								.getTime()) <= mOption.getInterval()) {
					normalLocate(info);
				} else {
					notifyLocationChange(mLocation);
				}
			}
		} else {
			normalLocate(info);
		}
	}

	private void normalLocate(NetInfo netInfo) {
		if (sensor == null) {
			sensor = new SensorUtil(mContext);
		}

		// A nearly stationary device (sensor speed under 0.1) with a cached result younger than 10
		// seconds is answered from the cache instead of the network.
		if (!mIsLastGps && sensor.getSpeed() < 0.1) {
			if (mLocation != null && mLocation.getTime() > 0 && (System.currentTimeMillis() - mLocation.getTime()) < 10*1000) {

				LogUtil.info(sensor.toString());
				CmccLocation loc = mLocation;
				if(null!=loc){

					//设置定位类型
					loc.setLocationType(2);
					if (mOption.isSensorEnable()) {
						loc.setSpeed((int) sensor.getSpeed());
						loc.setAltitude((int) sensor.getAltitude());
						loc.setBearing(sensor.getBearing());
					}
					//如果GPS有效
					CmccLocation gLoc =GPSDataManager.getInstance(mContext).getLocation();

					// A GPS fix newer than the interval suppresses the cached answer entirely, and
					// no request is sent either.
					if (gLoc != null
							&& (System.currentTimeMillis() - gLoc
									.getTime()) <= mOption.getInterval()) {
						return ;
					}

					notifyLocationChange(loc);
					return;
				}
			}
		}
		executeLocaiton(netInfo);
	}

	private void executeLocaiton(NetInfo netInfo) {
		// Stored before the request so onWifiChanged compares the next scan against this one.
		mNetInfo = netInfo;
		JsonHttpTask locationTask = LocationServcie.netLocation(netInfo, DeviceInfoUtil.getDeviceInfo(mContext), mOption, NetInfoUtil.getLocalMacAddressFromIp());

		CmccLocation gpsCmccLoc = new CmccLocation();
		CmccLocationQualityReport report = new CmccLocationQualityReport();
		report.setWifiAble(DataConverter.isWifiConnected(mContext));
		report.setNetType(NetInfoUtil.getNetworkMainType(mContext));
		// Mode ordinal 0 passes true to isGpsOpen, every other mode false.
		if (mOption.getLocationMode().ordinal() != 0) {
			report.setGPSStatus(DataConverter.isGpsOpen(mContext, false));
		} else {
			report.setGPSStatus(DataConverter.isGpsOpen(mContext, true));
		}

		// Carries the GPS seed from the option into the task; -1 values are those LocationWrapper
		// sets when no GPS fix was usable. The time recorded here becomes the result's time.
		gpsCmccLoc.setAccuracy(mOption.getAccuracy());
		gpsCmccLoc.setAltitude(mOption.getAltitude());
		gpsCmccLoc.setLatitude(mOption.getLatitude());
		gpsCmccLoc.setLongitude(mOption.getLongtitude());

		report.setGPSSatellites(GeoFenceConstant.GPSCount);
		gpsCmccLoc.setSatellites(DataConverter.strongGpsCount);

		gpsCmccLoc.setLocationQualityReport(report);
		gpsCmccLoc.setTime(System.currentTimeMillis());

		mLocationTask = new NetLocationTask(locationTask, this, mContext, gpsCmccLoc).execute((Void) null);
	}

	/**
	 * Runs one network request off the main thread and hands the merged result to the listener,
	 * which for this provider is the provider itself.
	 */
	private static final class NetLocationTask extends AsyncTask<Void, Void, CmccLocation> {

		JsonHttpTask mLocationTask = null;
		CmccLocationListener mListener = null;
		Context mContext = null;
		PositionDBManger manger = null;
		CmccLocation mLocation = null;

		public NetLocationTask(JsonHttpTask locationTask, CmccLocationListener listener, Context context, CmccLocation location) {
			mLocationTask = locationTask;
			mListener = listener;
			mContext = context;
			mLocation = location;
		}

		@Override
		protected void onCancelled(CmccLocation result) {
			super.onCancelled(result);
			// Called after cancellation in place of onPostExecute, so a cancelled request never
			// reaches the listener; the HTTP task is aborted here.
			mLocationTask.abort();
		}

		@Override
		protected CmccLocation doInBackground(Void... params) {
			DataResponse<JSONObject> response = mLocationTask.request();
			CmccLocation cmccLoc = new CmccLocation();
			// Only status 200 yields a position; any other status code becomes the error code,
			// with no coordinates set.
			if (response.getRespCode() == 200) {
				// Server values are parsed first; accuracy then always comes from the seed, with
				// -1 (no seed) becoming 400 and a seed of 35 staying 35, and zero altitude, speed
				// and bearing are filled from the seed.
				ResultConverter.netResultToCmccLocation(response.getResultData(), cmccLoc);

				//将网络定位的精度heading 和 altitude  和 speed  覆盖（如果无）正常的
				if (mLocation.getAccuracy() == -1f) {
					cmccLoc.setAccuracy(400f);
				} else {
					cmccLoc.setAccuracy(mLocation.getAccuracy());
				}

				if (cmccLoc.getAltitude() == 0.0d) {
					cmccLoc.setAltitude(mLocation.getAltitude());
				}

				if (cmccLoc.getSpeed() == 0.0f) {
					cmccLoc.setSpeed(mLocation.getSpeed());
				}

				if (cmccLoc.getBearing() == 0.0f) {
					cmccLoc.setBearing(mLocation.getBearing());
				}

				//保存位置信息位置时间都是以Gps为准
				cmccLoc.setTime(mLocation.getTime());

			} else {
				cmccLoc.setErrorCode(response.getRespCode());
				cmccLoc.setErrorInfo(ErrorInfoUtil.codeToInfo(response.getRespCode()));
			}
			return cmccLoc;
		}

		@Override
		protected void onPostExecute(CmccLocation result) {
			super.onPostExecute(result);
			isCancelled();

			//回调 
			if (null != mListener) {
				// The listener is the NetProvider, whose onLocationChanged converts and notifies.
				mListener.onLocationChanged(result);
			}
		}

									
	}


	private double speed = 0; 

	SensorUtil sensor = null;
}
