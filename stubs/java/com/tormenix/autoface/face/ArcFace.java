/*
 * Stand-in for ArcFace, the face-feature model of the native library tormenix-lib, whose .so and
 * model files are not in the repo and can't be had here. A plain feature in Java so that
 * matching runs: the brightness of the inner face (the landmarks' bounds, xs in slots 0-4 and ys
 * in 5-9 relative to the crop, grown by half their size) on an 8x8 grid, less its mean, so that
 * the cosine of two features is near 1 for the same face picture and low for a different one.
 */
package com.tormenix.autoface.face;

import android.content.res.AssetManager;

public class ArcFace {
    private static final int GRID = 8;

    public boolean init(AssetManager assetManager) {
        return true;
    }

    public float[] getFeatureWithWrap2(byte[] rgba, int width, int height, int[] landmarks) {
        int[] bounds = {width, height, 0, 0};
        for (int k = 0; k < 5; k++) {
            bounds[0] = Math.min(bounds[0], landmarks[k]);
            bounds[1] = Math.min(bounds[1], landmarks[k + 5]);
            bounds[2] = Math.max(bounds[2], landmarks[k]);
            bounds[3] = Math.max(bounds[3], landmarks[k + 5]);
        }
        int growX = (bounds[2] - bounds[0]) / 4;
        int growY = (bounds[3] - bounds[1]) / 4;
        int left = Math.max(0, bounds[0] - growX);
        int top = Math.max(0, bounds[1] - growY);
        int right = Math.max(left + 1, Math.min(width, bounds[2] + growX));
        int bottom = Math.max(top + 1, Math.min(height, bounds[3] + growY));
        float[] feature = new float[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int i = (y * width + x) * 4;
                int cell = ((y - top) * GRID / (bottom - top)) * GRID + (x - left) * GRID / (right - left);
                feature[cell] += 0.299f * (rgba[i] & 0xff) + 0.587f * (rgba[i + 1] & 0xff) + 0.114f * (rgba[i + 2] & 0xff);
                counts[cell]++;
            }
        }
        float mean = 0;
        for (int c = 0; c < feature.length; c++) {
            feature[c] = counts[c] == 0 ? 0 : feature[c] / counts[c];
            mean += feature[c] / feature.length;
        }
        for (int c = 0; c < feature.length; c++) {
            feature[c] -= mean;
        }
        return feature;
    }

    public float calCosineDistance(float[] a, float[] b) {
        double dot = 0, na = 0, nb = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        return na == 0 || nb == 0 ? 0 : (float) (dot / Math.sqrt(na * nb));
    }
}
