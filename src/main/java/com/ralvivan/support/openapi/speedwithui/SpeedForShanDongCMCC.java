/*
 * Implements ISpeedWithUi by launching NewSpeedTestUi with the test parameters serialized to JSON
 * as an intent extra. ResultPickUp only returns the placeholder constant from SpeedTestConstants.
 */
package com.ralvivan.support.openapi.speedwithui;

import app.common.log.DeviceUtils;
import app.speedtest.config.SpeedTestConstants;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.senterspeedlib.bean.SpeedTestParam;
import com.ralvivan.senterspeedlib.newui.NewSpeedTestUi;
import com.ralvivan.senterspeedlib.tool.JsonUtil;

public class SpeedForShanDongCMCC implements ISpeedWithUi {
    /**
     * Static, so the application context from the first construction is kept for the whole
     * process, and later constructions skip logger setup.
     */
    private static Context conxt = null;



    @Override
    public String ResultPickUp() {
        String resultPickUp = SpeedTestConstants.placeholder;
        DeviceUtils.logDebug("ResultPickUp","返回结果：" + SpeedTestConstants.placeholder);
        return SpeedTestConstants.placeholder;
    }

    public SpeedForShanDongCMCC(Context context) {
        if (conxt == null) {
            conxt = context.getApplicationContext();
            DeviceUtils.initLogger(conxt,"SpeedForShanDongCMCC",false);
            DeviceUtils.logDebug("SpeedForShanDongCMCC", "conxt 初始化");
            DeviceUtils.logDebug("SpeedForShanDongCMCC", "初始化日志");
        }
        // Three days in seconds: 3*24*60*60 = 259200. A cleanup thread is started on every
        // construction, not only the first.
        final long cleanupInterval =  3 * 24 * 60 * 60;
        DeviceUtils.startCleanupThread(context,cleanupInterval);
    }

    @Override
    public void startSpeedTest(Context context, SpeedTestParam speedTestParam) {
        // Overwrites any region number the caller set on the parameter object.
        speedTestParam.regionNo = 3700002;
        Intent speedTestIntent = new Intent();
        speedTestIntent.putExtra("speedTestParam", JsonUtil.objToString(speedTestParam));
        speedTestIntent.setClass(context, NewSpeedTestUi.class);
        context.startActivity(speedTestIntent);
    }
}
