/*
 * Runs one prepared HTTP request in the background and parses the answer into a new CmccLocation.
 * It fills missing accuracy, altitude, speed and bearing, and the time, from the location given at
 * construction, then passes the result to an OnRequestCallback on the main thread.
 */
package com.obnofen.api.location.provider;

import android.os.AsyncTask;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.util.ResultConverter;

import org.json.JSONObject;

/** 
 *
 * 类说明：逆地理定位异步任务类
 */
public class RegeoTask extends AsyncTask<Void, Void, CmccLocation> {
	JsonHttpTask mLocationTask = null;
	OnRequestCallback mListener = null;
	CmccLocation mLocation = null;

	public RegeoTask(JsonHttpTask locationTask, OnRequestCallback listener, CmccLocation location) {
		mLocationTask = locationTask;
		mListener = listener;
		mLocation = location;
	}

	@Override
	protected CmccLocation doInBackground(Void... params) {
		DataResponse<JSONObject> response = mLocationTask.request();
		CmccLocation cmccLoc = new CmccLocation();
		// Without a reference location or with a non-200 status, an empty CmccLocation with no
		// error code is returned; a parsing exception leaves a partly filled one.
		if (null != mLocation && response.getRespCode() == 200) {
			try {
				ResultConverter.netResultToCmccLocation(response.getResultData(),
						cmccLoc);

				if (cmccLoc.getAccuracy() == 0.0F) {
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cmccLoc;
	}

	@Override
	protected void onPostExecute(CmccLocation result) {
		if (null != mListener) {
			// The callback runs before super.onPostExecute.
			mListener.onResult(result);
		}
		super.onPostExecute(result);
	}

	public interface OnRequestCallback {
		public void onResult(CmccLocation result);
	}
}
