/*
 * Runs a set of detection steps silently, reporting each through an IGroupTaskCallBack; cancel
 * stops the run.
 */
package com.galtaria.qaqc.nqdt.interfaces;

import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;

/**
 * 组合诊断接口
 */
public interface GroupDetectTask {
    /**
     * 静默各项检测
     */
    void silenceExec(IGroupTaskCallBack callBack);

    void cancel();
}
