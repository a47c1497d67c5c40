package com.chinamobile.ysx.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * @return 缓存目录下的 name 文件夹：有外部存储时用外部缓存目录
     */
    public static String getDiskCacheDir(Context context, String name) {
        File cache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(cache, name).getPath();
    }
}
