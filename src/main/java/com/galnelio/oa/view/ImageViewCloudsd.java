package com.galnelio.oa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnelio.oa.utils.ImageUtil;
import com.galnelio.oa.utils.LocalCacheUtils;
import com.galnelio.oa.utils.MemoryCacheUtils;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockFile;

import java.util.Map;

/** An image loaded from a server path, through the memory and local caches. */
public class ImageViewCloudsd extends AppCompatImageView {

    private String nowpath;

    public ImageViewCloudsd(Context context) {
        super(context);
    }

    public ImageViewCloudsd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        nowpath = path;
        Bitmap bitmap = new ImageUtil().downfaceNew(path, newHandler(path), 1);
        if (bitmap != null) setImageBitmap(bitmap);
    }

    private HandlerCloudsd newHandler(final String reqpath) {
        return new HandlerCloudsd() {
        @Override
        public void onSuccess(int statusCode, String response) {
            Map<String, String> map = Json.getJsonObject(response);
            if (Rock.isEmpt(map.get("result"))) return;
            String file = RockFile.saveFiles(map.get("result"), map.get("path"));
            if (Rock.isEmpt(file)) return;
            Bitmap bitmap = BitmapFactory.decodeFile(file);
            if (TextUtils.equals(reqpath, nowpath)) setImageBitmap(bitmap);
            MemoryCacheUtils.getInstance().setBitmapToMemory(reqpath, bitmap);
            LocalCacheUtils.setBitmapToLocal(reqpath, bitmap);
        }
        };
    }
}
