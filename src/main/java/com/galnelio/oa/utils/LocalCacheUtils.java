package com.galnelio.oa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnelio.oa.MyApplication;
import com.lib.Jiami;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Downloaded images kept in the app's cache folder, named by the MD5 of their path. */
public class LocalCacheUtils {

    static File file(String url) {
        return new File(MyApplication.getInstance().getCacheDir(), "images/" + Jiami.md5(url) + ".png");
    }

    public static void setBitmapToLocal(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) return;
        File file = file(url);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        }
    }

    public static Bitmap getBitmapFromLocal(String url) {
        File file = file(url);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
