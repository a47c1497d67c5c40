package com.galnelio.oa.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A clear overlay holding the seal image, which the user drags to its place on the page. */
public class SealView extends View {

    private Bitmap sealBmp;
    private float centerX = -1, centerY = -1;

    public SealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSealBmp(Bitmap sealBmp) {
        this.sealBmp = sealBmp;
        invalidate();
    }

    public Bitmap getSealBmp() {
        return sealBmp;
    }

    public void clear() {
        sealBmp = null;
        centerX = centerY = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sealBmp == null) return false;
        centerX = event.getX();
        centerY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sealBmp == null || sealBmp.isRecycled()) return;
        // The seal starts in the middle of the overlay.
        float x = centerX < 0 ? getWidth() / 2f : centerX;
        float y = centerY < 0 ? getHeight() / 2f : centerY;
        canvas.drawBitmap(sealBmp, x - sealBmp.getWidth() / 2f, y - sealBmp.getHeight() / 2f, null);
    }
}
