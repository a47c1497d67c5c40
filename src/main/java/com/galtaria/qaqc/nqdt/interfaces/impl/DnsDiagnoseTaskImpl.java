/*
 * Runs a DNS resolution check on an executor obtained from NqdtSDK, so onResult returns at once
 * and the callback is handed straight to DnsChecker on the worker thread. The constructor
 * registers the instance with the SDK network monitor, so a network change calls onNetChanged,
 * which cancels by shutting the executor down. Later onResult calls still work after a cancel,
 * because a shut-down executor is replaced.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.DnsDiagnoseTask;
import com.galtaria.qaqc.nqdt.interfaces.NetworkChangeListener;
import com.galtaria.qaqc.nqdt.interfaces.callback.IDnsResultCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DnsChecker;

/**
 * DNS解析业务接口实现类
 */
public class DnsDiagnoseTaskImpl implements DnsDiagnoseTask, NetworkChangeListener {

    /**
     * Executor for checks; cancel shuts it down, and onResult replaces it when it is null or shut
     * down.
     */
    public ExecutorService singleThreadPool;


    public DnsDiagnoseTaskImpl() {
        //线程池
        singleThreadPool = NqdtSDK.getSingleThreadPool();
        //初始化网络监听
        NqdtSDK.getNetWorkMonitor().register(DnsDiagnoseTaskImpl.this);
    }

    @Override
    public void onResult(IDnsResultCallBack callBack) {
        // Falls back to a private single-thread executor when the SDK provides none or the
        // current one has been shut down.
        if (singleThreadPool == null || singleThreadPool.isShutdown()) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DnsChecker dnsChecker = new DnsChecker();
                try {
                    dnsChecker.checkDomainParse(callBack);
                } catch (ContextUninitializedException e) {
                    e.printStackTrace();
                    callBack.onError("SDK未获取到ApplicationContext，请确认是否NqdtSDK " +
                            "已进行初始化操作");
                }

            }
        });

    }

    @Override
    public void cancel() {
        if (singleThreadPool != null) {
            // shutdownNow interrupts the running check and drops queued ones; the executor then
            // reports isShutdown, so the next onResult builds a fresh one.
            if (!singleThreadPool.isTerminated() && !singleThreadPool.isShutdown()) {
                singleThreadPool.shutdownNow();
            }
        }
    }

    @Override
    public void onNetChanged() {
        /**
         * 网络发生变化，停止检测
         */
        cancel();
    }


}
