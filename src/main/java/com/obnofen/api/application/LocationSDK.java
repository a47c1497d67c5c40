package com.obnofen.api.application;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * SDK的key：由使用SDK的应用在AndroidManifest的meta-data中配置
 * com.obnofen.api.apikey（请求头key）和 com.obnofen.api.secretkey（报文AES密钥）
 */
public class LocationSDK {
    public static final String META_API_KEY = "com.obnofen.api.apikey";
    public static final String META_SECRET_KEY = "com.obnofen.api.secretkey";

    public static String getApiKey() {
        return metaData(META_API_KEY);
    }

    public static String getSecretKey() {
        return metaData(META_SECRET_KEY);
    }

    private static String metaData(String name) {
        try {
            Application app = ActivityThread.currentApplication();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            return bundle == null ? null : bundle.getString(name);
        } catch (Exception e) {
            return null;
        }
    }
}
