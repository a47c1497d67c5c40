package com.obnofen.api.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.obnofen.api.bean.UploadDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传的定位日志
 */
public class DataUploadDBManger {
    private static DataUploadDBManger sInstance;
    private final LocationDBHelper mHelper;
    private final Gson mGson = new Gson();

    private DataUploadDBManger(Context context) {
        mHelper = LocationDBHelper.getInstance(context);
    }

    public static synchronized DataUploadDBManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataUploadDBManger(context);
        }
        return sInstance;
    }

    public long getItemCount() {
        return DatabaseUtils.queryNumEntries(mHelper.getReadableDatabase(), "upload");
    }

    public void addLocationData(UploadDataBean bean) {
        ContentValues v = new ContentValues();
        v.put("data", mGson.toJson(bean));
        mHelper.getWritableDatabase().insert("upload", null, v);
    }

    public List<UploadDataBean> getLocation() {
        List<UploadDataBean> list = new ArrayList<>();
        Cursor c = mHelper.getReadableDatabase().query("upload", new String[]{"data"}, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(mGson.fromJson(c.getString(0), UploadDataBean.class));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void clearTable() {
        mHelper.clear("upload");
    }
}
