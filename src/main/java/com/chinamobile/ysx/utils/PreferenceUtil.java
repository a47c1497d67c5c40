package com.chinamobile.ysx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences
 */
public class PreferenceUtil {

    private static SharedPreferences preferences;

    public static void initialize(Context context) {
        preferences = context.getSharedPreferences("ysx_sdk", Context.MODE_PRIVATE);
    }

    public static void saveStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void saveBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
