package com.ralvivan.support.openapi.speedwithui;

import android.content.Context;

import com.ralvivan.senterspeedlib.bean.SpeedTestParam;

/**
 * Starts a speed test with its own screen; the result is read back as a string.
 */
public interface ISpeedWithUi {
    /**
     *
     * @param context
     * @param param 网络测速的参数
     */
   public void startSpeedTest(Context context, SpeedTestParam param);

    /**
     * 把网络测速结果通过String 的形式返回
     * @return
     */
   public String ResultPickUp();
}
