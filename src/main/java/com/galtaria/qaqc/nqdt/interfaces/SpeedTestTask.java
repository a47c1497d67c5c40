/*
 * Starts a speed test that reports progress and results through ISpeedTestCallBack, and can cancel
 * it.
 */
package com.galtaria.qaqc.nqdt.interfaces;

import com.galtaria.qaqc.nqdt.interfaces.callback.ISpeedTestCallBack;

/**
 * 测速器
 */
public interface SpeedTestTask {

    void startSpeedTest(ISpeedTestCallBack callBack);

    void cancel();
}
