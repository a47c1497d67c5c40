package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for speedviewlib's SpeedView (not served by Maven Central): a small gauge view that
 * draws an arc, a needle and the speed text, and moves the needle to a speed over a given time.
 */
public class SpeedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float speed;
    private float maxSpeed = 100;
    private String unit = "";
    private float width = 30;
    private int arcColor = 0xFF6495ED, centerColor = 0xFF6495ED, markColor = 0xFFFFFFFF, indicatorColor = 0xFFFFFFFF;
    private int speedTextColor = 0xFFFFFFFF;
    private float speedTextSize = 40;
    private boolean withTremble = true;

    public SpeedView(Context context) {
        super(context);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setSpeedTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSpeedometerWidth(float width) {
        this.width = width;
    }

    public void setCenterCircleColor(int color) {
        centerColor = color;
    }

    public void setMarkColor(int color) {
        markColor = color;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setUnitTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setSpeedTextColor(int color) {
        speedTextColor = color;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public void setSpeedTextSize(float size) {
        speedTextSize = size;
    }

    public void setUnitTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setHighSpeedColor(int color) {
        arcColor = color;
    }

    public void setMediumSpeedColor(int color) {
        arcColor = color;
    }

    public void setLowSpeedColor(int color) {
        arcColor = color;
    }

    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public float getSpeed() {
        return speed;
    }

    /** Moves the needle from the current speed to {@code target} (clamped to 0..max) in {@code duration} ms. */
    public void speedTo(float target, long duration) {
        float to = Math.max(0, Math.min(target, maxSpeed));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(speed, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            speed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(width / 2, width / 2, size - width / 2, size - width / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(arcColor);
        canvas.drawArc(oval, 135, 270, false, paint);
        float angle = (float) Math.toRadians(135 + 270 * speed / maxSpeed);
        float c = size / 2;
        paint.setStrokeWidth(4);
        paint.setColor(indicatorColor);
        canvas.drawLine(c, c, c + (float) Math.cos(angle) * (c - width), c + (float) Math.sin(angle) * (c - width), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        canvas.drawCircle(c, c, width / 2, paint);
        Paint speedPaint = new Paint(textPaint);
        speedPaint.setColor(speedTextColor);
        speedPaint.setTextSize(speedTextSize);
        canvas.drawText(String.format(java.util.Locale.ENGLISH, "%.1f %s", speed, unit), c / 2, size - width, speedPaint);
    }
}
