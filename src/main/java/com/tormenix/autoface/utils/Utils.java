package com.tormenix.autoface.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.camera.core.ImageProxy;

import com.tormenix.autoface.modules.Box;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.nio.ByteBuffer;

/**
 * Bitmap helpers for the face screens: camera frames to upright bitmaps, crops, scales and the
 * RGBA bytes the face models read.
 */
public class Utils {
    /** The front camera's sensor is mounted at 270 degrees to the screen's portrait. */
    private static final int FRONT_SENSOR_DEGREES = 270;
    /** Margin around the previous face, in pixels, that the next search covers (DetectActivity). */
    private static final int ROI_MARGIN = 30;

    public ZLoadingDialog getDialog(Activity activity, Z_TYPE type, int color) {
        return new ZLoadingDialog(activity)
                .setLoadingBuilder(type)
                .setLoadingColor(color);
    }

    /**
     * A YUV_420_888 frame as an ARGB bitmap (BT.601 full range), in the sensor's orientation.
     */
    public static Bitmap imageToBitmap(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        ByteBuffer yBuf = planes[0].getBuffer();
        ByteBuffer uBuf = planes[1].getBuffer();
        ByteBuffer vBuf = planes[2].getBuffer();
        int yStride = planes[0].getRowStride();
        int uvStride = planes[1].getRowStride();
        int uvPixel = planes[1].getPixelStride();
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int uv = (y / 2) * uvStride + (x / 2) * uvPixel;
                int l = yBuf.get(y * yStride + x) & 0xff;
                int u = (uBuf.get(uv) & 0xff) - 128;
                int v = (vBuf.get(uv) & 0xff) - 128;
                int r = clamp(l + (1402 * v) / 1000);
                int g = clamp(l - (344 * u + 714 * v) / 1000);
                int b = clamp(l + (1772 * u) / 1000);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(255, c);
    }

    /**
     * Turns a front-camera frame upright.
     */
    public static Bitmap toRotaBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(FRONT_SENSOR_DEGREES);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The part of the bitmap around the previous face (its box grown by the margin, kept inside
     * the bitmap); the whole bitmap when there is no previous face.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Box box) {
        if (bitmap == null || box == null) {
            return bitmap;
        }
        int left = Math.max(0, box.x1 - ROI_MARGIN);
        int top = Math.max(0, box.y1 - ROI_MARGIN);
        int right = Math.min(bitmap.getWidth(), box.x2 + ROI_MARGIN);
        int bottom = Math.min(bitmap.getHeight(), box.y2 + ROI_MARGIN);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap's pixels as R, G, B, A bytes, row by row.
     */
    public static byte[] getPixelsRGBA(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[i * 4] = (byte) (argb[i] >> 16);
            rgba[i * 4 + 1] = (byte) (argb[i] >> 8);
            rgba[i * 4 + 2] = (byte) argb[i];
            rgba[i * 4 + 3] = (byte) (argb[i] >>> 24);
        }
        return rgba;
    }
}
