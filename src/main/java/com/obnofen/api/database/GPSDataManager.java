package com.obnofen.api.database;

import android.content.Context;

import com.obnofen.api.location.CmccLocation;

/**
 * 最近一次GPS定位（火星坐标），由CmccService写入，GPSProvider读取
 */
public class GPSDataManager {
    private static GPSDataManager sInstance;
    private final LocationDBHelper mHelper;

    private GPSDataManager(Context context) {
        mHelper = LocationDBHelper.getInstance(context);
    }

    public static synchronized GPSDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GPSDataManager(context);
        }
        return sInstance;
    }

    public CmccLocation getLocation() {
        return mHelper.last("gps");
    }

    /**
     * 只保留最新一条；null清空
     */
    public synchronized void addGpsData(CmccLocation location) {
        mHelper.clear("gps");
        if (location != null) {
            mHelper.insert("gps", location);
        }
    }
}
