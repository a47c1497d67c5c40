/*
 * Wraps a SpeedTester built from the five constructor strings and forwards start and stop to it.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import com.galtaria.qaqc.nqdt.interfaces.NetworkChangeListener;
import com.galtaria.qaqc.nqdt.interfaces.SpeedTestTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.ISpeedTestCallBack;

import unnamed.SpeedTester;

public class SpeedTestTaskImpl implements SpeedTestTask,NetworkChangeListener {

    public static final String TAG = "SpeedTestTaskImpl";

    public SpeedTester testTaskManager;

    public SpeedTestTaskImpl(String localMac, String lanMac,String province, String city,String addr) {
        testTaskManager = new SpeedTester(localMac, lanMac, province, city,addr);
    }

    @Override
    public void startSpeedTest(ISpeedTestCallBack iSpeedTestCallBack) {
        // testTaskManager is a public field; if it is null, the error goes to onError as an
        // UnsupportedOperationException and nothing is thrown.
        if(testTaskManager != null) {
            testTaskManager.startSpeedTest(iSpeedTestCallBack);
        }else {
            iSpeedTestCallBack.onError(new UnsupportedOperationException(" 检测初始化失败 ！"));
        }
    }

    @Override
    public void onNetChanged() {
        cancel();
    }
    @Override
    public void cancel(){
        testTaskManager.stop();
    }

}
