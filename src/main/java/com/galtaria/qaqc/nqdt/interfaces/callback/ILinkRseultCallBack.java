/*
 * Receives a link trace's progress: each LinkNodeInfo as it updates, the finished
 * LinkDetectResult, or an error message; the deprecated onTraceFinished passes only a bare node
 * list.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;

import java.util.List;

public interface ILinkRseultCallBack {

    @Deprecated
    void onTraceFinished(List<LinkNodeInfo> linkNodeInfoList);

    void updateNode(LinkNodeInfo node);

    void onError(String msg);

    void onTraceResult(LinkDetectResult linkNodeInfo);
}
