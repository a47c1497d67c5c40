/*
 * Traces the network path to a host, reporting nodes through ILinkRseultCallBack, with a cancel
 * hook.
 */
package com.galtaria.qaqc.nqdt.interfaces;

import com.galtaria.qaqc.nqdt.interfaces.callback.ILinkRseultCallBack;

/**
 * 链路追踪诊断接口
 */
public interface LinkDiagnoseTask {

    void traceLink(ILinkRseultCallBack callBack);

    void cancel();
}
