package com.galtaria.qaqc.nqdt.bridge;

/**
 * 把处理结果回传给h5
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
