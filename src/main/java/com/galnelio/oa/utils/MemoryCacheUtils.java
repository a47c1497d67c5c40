package com.galnelio.oa.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Downloaded images kept in memory by their path (an eighth of the heap at most). */
public class MemoryCacheUtils {

    private static final MemoryCacheUtils INSTANCE = new MemoryCacheUtils();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static MemoryCacheUtils getInstance() {
        return INSTANCE;
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) cache.put(url, bitmap);
    }

    public Bitmap getBitmapFromMemory(String url) {
        return url == null ? null : cache.get(url);
    }
}
