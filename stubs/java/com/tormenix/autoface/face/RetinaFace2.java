/*
 * Stand-in for RetinaFace2, the face detector of the native library tormenix-lib, whose .so and
 * model files are not in the repo and can't be had here. A plain detector in Java so that the
 * check-in flow runs: it finds one face, the bounding box of the pixels that differ from the
 * image's top-left (background) colour, with five landmarks where eyes, nose and mouth corners
 * sit in such a box; none when that area is too small. Boxes come back in the caller's original
 * coordinates: multiplied by the given scale and, for detectWithROI, moved by the region's origin.
 */
package com.tormenix.autoface.face;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.tormenix.autoface.modules.Box;

import java.util.ArrayList;
import java.util.List;

public class RetinaFace2 {
    /** Summed |R|+|G|+|B| difference from the background that counts as part of a face. */
    private static final int EDGE = 60;
    private static final float[][] LANDMARKS = {{0.3f, 0.35f}, {0.7f, 0.35f}, {0.5f, 0.55f}, {0.35f, 0.75f}, {0.65f, 0.75f}};

    public boolean init(AssetManager assetManager) {
        return true;
    }

    public List<Box> detect(Bitmap bitmap, float scale) {
        return detectWithROI(bitmap, scale, new float[2]);
    }

    public List<Box> detectWithROI(Bitmap bitmap, float scale, float[] coord) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int minX = w, minY = h, maxX = -1, maxY = -1, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (difference(px[y * w + x], px[0]) > EDGE) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    count++;
                }
            }
        }
        List<Box> boxes = new ArrayList<>();
        if (count < w * h / 100) {
            return boxes;
        }
        Box box = new Box();
        box.x1 = (int) (minX * scale + coord[0]);
        box.y1 = (int) (minY * scale + coord[1]);
        box.x2 = (int) ((maxX + 1) * scale + coord[0]);
        box.y2 = (int) ((maxY + 1) * scale + coord[1]);
        box.landmarks = new PointF[LANDMARKS.length];
        for (int i = 0; i < LANDMARKS.length; i++) {
            box.landmarks[i] = new PointF(box.x1 + LANDMARKS[i][0] * (box.x2 - box.x1),
                    box.y1 + LANDMARKS[i][1] * (box.y2 - box.y1));
        }
        boxes.add(box);
        return boxes;
    }

    private static int difference(int a, int b) {
        return Math.abs((a >> 16 & 0xff) - (b >> 16 & 0xff)) + Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff))
                + Math.abs((a & 0xff) - (b & 0xff));
    }
}
