package com.obnofen.api.timertask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定时定位任务：startTask立即执行一次runTask，之后每隔interval毫秒在主线程执行
 */
public abstract class Locationtask implements Runnable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 2000;
    private boolean mRunning;

    public Locationtask(Context context) {
    }

    public abstract void runTask();

    public void setInterval(long interval) {
        this.mInterval = interval;
    }

    public void startTask() {
        stopTask();
        mRunning = true;
        mHandler.post(this);
    }

    public void stopTask() {
        mRunning = false;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (mRunning) {
            runTask();
            mHandler.postDelayed(this, mInterval);
        }
    }
}
