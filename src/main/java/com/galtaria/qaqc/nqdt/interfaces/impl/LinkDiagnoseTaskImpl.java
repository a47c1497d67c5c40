/*
 * Validates a host and hop limit, then hands the trace and all reporting to LinkTraceHelper. The
 * hop limit is capped at 30 when constructed; the no-argument constructor reads the host from a
 * system property and uses 6 hops.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.R;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.LinkDiagnoseTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILinkRseultCallBack;

import unnamed.LinkTraceHelper;
import unnamed.ResourceUtils;

/**
 * 网络链路追踪实现类
 */
public class LinkDiagnoseTaskImpl implements LinkDiagnoseTask {


    public String host;

    public int maxHop;

    public LinkDiagnoseTaskImpl(String host, int maxHop) {
        this.host = host;

        // Caps only the upper end: 50 becomes 30, while -1 stays -1 and is rejected in traceLink.
        this.maxHop = Math.min(maxHop, 30);
    }


    @Override
    public void traceLink(ILinkRseultCallBack callBack) {
        try {
            // A limit of 0 passes this check; only negative limits or a null or empty host are
            // rejected.
            if (maxHop < 0 || TextUtils.isEmpty(host)) {
                callBack.onError(ResourceUtils.getString(R.string.nqdt_param_error));
                return;
            }
            LinkTraceHelper.traceAndNotify(host, maxHop, callBack);
        } catch (ContextUninitializedException e) {

            // Context errors reach the callback with the exception's own message.
            callBack.onError(e.getMessage());
        }
    }


    @Override
    public void cancel() {
        //暂时未增加停止功能
    }

    public LinkDiagnoseTaskImpl() {

        // The nqdt.probeHost property can override the probe target at run time; the fixed default
        // applies when it is unset.
        this.host = System.getProperty("nqdt.probeHost", "114.114.114.114");
        this.maxHop = 6;
    }
}
