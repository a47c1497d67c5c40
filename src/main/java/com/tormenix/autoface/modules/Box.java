package com.tormenix.autoface.modules;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * A detected face: its rectangle (x1, y1) to (x2, y2) in the detected bitmap's pixels, and its
 * five landmarks (eyes, nose, mouth corners) in the same coordinates.
 */
public class Box {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public PointF[] landmarks = new PointF[0];

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }

    public PointF[] getLandmarks() {
        return landmarks;
    }

    /**
     * The face's rectangle cut from the bitmap, kept inside the bitmap's edges.
     */
    public Bitmap toCropBitmap(Bitmap bitmap) {
        int left = Math.max(0, x1);
        int top = Math.max(0, y1);
        int right = Math.min(bitmap.getWidth(), x2);
        int bottom = Math.min(bitmap.getHeight(), y2);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
