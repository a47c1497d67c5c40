/*
 * Stand-in for ArcFace, the face-feature model of the native library tormenix-lib, whose .so and
 * model files are not in the repo and can't be had here. A plain feature in Java so that
 * matching runs: the face crop's brightness on an 8x8 grid, less its mean, so that the cosine
 * of two features is near 1 for the same face picture and low for a different one. The
 * landmarks (used by the real model to align the face) are not used.
 */
package com.tormenix.autoface.face;

import android.content.res.AssetManager;

public class ArcFace {
    private static final int GRID = 8;

    public boolean init(AssetManager assetManager) {
        return true;
    }

    public float[] getFeatureWithWrap2(byte[] rgba, int width, int height, int[] landmarks) {
        float[] feature = new float[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int cell = (y * GRID / height) * GRID + x * GRID / width;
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
