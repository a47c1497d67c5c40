package com.galnelio.oa.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.lib.RockHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Image downloads for the app's faces and icons. */
public class ImageUtil {

    /** The image at url as Base64 text, or null when it can't be fetched. */
    public String downloadImageBitmapBas464(String url) {
        try {
            return Base64.encodeToString(download(url), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The image at path from the memory or local cache. When neither has it, it is fetched on a
     * worker thread and handed to handler (what) as {"result": Base64 data, "path": the file to
     * save it to}; the method then returns null.
     */
    public Bitmap downfaceNew(final String path, final Handler handler, final int what) {
        if (path == null || path.isEmpty()) return null;
        Bitmap bitmap = MemoryCacheUtils.getInstance().getBitmapFromMemory(path);
        if (bitmap == null) bitmap = LocalCacheUtils.getBitmapFromLocal(path);
        if (bitmap != null) {
            MemoryCacheUtils.getInstance().setBitmapToMemory(path, bitmap);
            return bitmap;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject();
                    reply.put("result", Base64.encodeToString(download(path), Base64.NO_WRAP));
                    reply.put("path", LocalCacheUtils.file(path).getPath() + ".download");
                    RockHttp.reply(handler, what, 200, reply.toString());
                } catch (IOException | JSONException e) {
                    // no image: the view keeps what it shows
                }
            }
        }).start();
        return null;
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
