package com.obnofen.api.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnofen.api.location.CmccLocation;

/**
 * SDK的本地库：gps（最近一次GPS定位）、position（最近一次交给调用者的定位）、upload（待上传的定位日志）
 */
class LocationDBHelper extends SQLiteOpenHelper {
    private static final String LOCATION_COLUMNS = "(time INTEGER, provider TEXT, latitude REAL, longitude REAL, altitude REAL,"
            + " accuracy REAL, speed REAL, bearing REAL, type INTEGER, satellites INTEGER, address TEXT, country TEXT,"
            + " province TEXT, city TEXT, district TEXT, street TEXT, streetNum TEXT, cityCode TEXT, adCode TEXT,"
            + " poiName TEXT, aoiName TEXT, description TEXT)";
    private static LocationDBHelper sInstance;

    static synchronized LocationDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private LocationDBHelper(Context context) {
        super(context, "cmcc_location.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gps " + LOCATION_COLUMNS);
        db.execSQL("CREATE TABLE position " + LOCATION_COLUMNS);
        db.execSQL("CREATE TABLE upload (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void clear(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    void insert(String table, CmccLocation l) {
        ContentValues v = new ContentValues();
        v.put("time", l.getTime());
        v.put("provider", l.getProvider());
        v.put("latitude", l.getLatitude());
        v.put("longitude", l.getLongitude());
        v.put("altitude", l.getAltitude());
        v.put("accuracy", l.getAccuracy());
        v.put("speed", l.getSpeed());
        v.put("bearing", l.getBearing());
        v.put("type", l.getLocationType());
        v.put("satellites", l.getSatellites());
        v.put("address", l.getAddress());
        v.put("country", l.getCountry());
        v.put("province", l.getProvince());
        v.put("city", l.getCity());
        v.put("district", l.getDistrict());
        v.put("street", l.getStreet());
        v.put("streetNum", l.getStreetNum());
        v.put("cityCode", l.getCityCode());
        v.put("adCode", l.getAdCode());
        v.put("poiName", l.getPoiName());
        v.put("aoiName", l.getAoiName());
        v.put("description", l.getDescription());
        getWritableDatabase().insert(table, null, v);
    }

    /**
     * 最后写入的一条，没有时为null
     */
    CmccLocation last(String table) {
        Cursor c = getReadableDatabase().query(table, null, null, null, null, null, "rowid DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            CmccLocation l = new CmccLocation();
            l.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
            l.setProvider(c.getString(c.getColumnIndexOrThrow("provider")));
            l.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
            l.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
            l.setAltitude(c.getDouble(c.getColumnIndexOrThrow("altitude")));
            l.setAccuracy(c.getFloat(c.getColumnIndexOrThrow("accuracy")));
            l.setSpeed(c.getFloat(c.getColumnIndexOrThrow("speed")));
            l.setBearing(c.getFloat(c.getColumnIndexOrThrow("bearing")));
            l.setLocationType(c.getInt(c.getColumnIndexOrThrow("type")));
            l.setSatellites(c.getInt(c.getColumnIndexOrThrow("satellites")));
            l.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
            l.setCountry(c.getString(c.getColumnIndexOrThrow("country")));
            l.setProvince(c.getString(c.getColumnIndexOrThrow("province")));
            l.setCity(c.getString(c.getColumnIndexOrThrow("city")));
            l.setDistrict(c.getString(c.getColumnIndexOrThrow("district")));
            l.setStreet(c.getString(c.getColumnIndexOrThrow("street")));
            l.setStreetNum(c.getString(c.getColumnIndexOrThrow("streetNum")));
            l.setCityCode(c.getString(c.getColumnIndexOrThrow("cityCode")));
            l.setAdCode(c.getString(c.getColumnIndexOrThrow("adCode")));
            l.setPoiName(c.getString(c.getColumnIndexOrThrow("poiName")));
            l.setAoiName(c.getString(c.getColumnIndexOrThrow("aoiName")));
            l.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
            return l;
        } finally {
            c.close();
        }
    }
}
