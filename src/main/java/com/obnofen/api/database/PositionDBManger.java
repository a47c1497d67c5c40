package com.obnofen.api.database;

import android.content.Context;

import com.obnofen.api.location.CmccLocation;

/**
 * 最近交给调用者的定位，供getLastKnownLocation使用
 */
public class PositionDBManger {
    private static PositionDBManger sInstance;
    private final LocationDBHelper mHelper;

    private PositionDBManger(Context context) {
        mHelper = LocationDBHelper.getInstance(context);
    }

    public static synchronized PositionDBManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PositionDBManger(context);
        }
        return sInstance;
    }

    /**
     * 最后保存的定位，没有时为null
     */
    public CmccLocation getLocation() {
        return mHelper.last("position");
    }

    public void clearTable() {
        mHelper.clear("position");
    }

    public void addLocationData(CmccLocation location) {
        mHelper.insert("position", location);
    }
}
