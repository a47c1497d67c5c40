/*
 * DNS check whose outcome goes to an IDnsResultCallBack; cancel stops a running check.
 */
package com.galtaria.qaqc.nqdt.interfaces;

import com.galtaria.qaqc.nqdt.interfaces.callback.IDnsResultCallBack;

/**
 * DNS诊断任务
 */
public interface DnsDiagnoseTask {

    void onResult(IDnsResultCallBack callBack);

    void cancel();
}
