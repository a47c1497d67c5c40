package com.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: an option table of name/value pairs (login state, apiurl, settings)
 * beside whatever cache tables the app adds. clearalltable empties the cache tables and keeps
 * the options.
 */
public class SqliteClass extends SQLiteOpenHelper {

    private static final String OPTION = "rock_option";

    public SqliteClass(Context context) {
        super(context, "rockoa.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + OPTION + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getOption(String name) {
        return getOption(name, "");
    }

    public String getOption(String name, String dev) {
        try (Cursor c = getReadableDatabase().query(OPTION, new String[]{"value"}, "name=?",
                new String[]{name}, null, null, null)) {
            if (c.moveToFirst() && !Rock.isEmpt(c.getString(0))) return c.getString(0);
        }
        return dev;
    }

    public void setOption(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict(OPTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearalltable() {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN (?, 'android_metadata', 'sqlite_sequence')",
                new String[]{OPTION})) {
            while (c.moveToNext()) db.delete(c.getString(0), null, null);
        }
    }
}
