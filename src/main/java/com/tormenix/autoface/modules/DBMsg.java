package com.tormenix.autoface.modules;

import android.graphics.Bitmap;

/**
 * A registered face: its feature and the picture it was taken from.
 */
public class DBMsg {
    private final float[] floatArray;
    private final Bitmap bitmap;

    public DBMsg(float[] floatArray, Bitmap bitmap) {
        this.floatArray = floatArray;
        this.bitmap = bitmap;
    }

    public float[] getFloatArray() {
        return floatArray;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
