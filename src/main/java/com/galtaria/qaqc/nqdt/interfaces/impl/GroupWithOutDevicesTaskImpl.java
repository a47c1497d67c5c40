/*
 * Runs a shorter silent detection, Wi-Fi then link quality, on its own single-thread executor,
 * stores both results in one GroupDetectResult and hands it to onGroupTaskFinished. It skips the
 * router lookup, DNS, device scan and upload that the full group task performs. Cancelling uses
 * shutdown rather than shutdownNow, so a run already under way finishes and still reports its
 * result. onNetChanged simply cancels.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.GroupDetectTask;
import com.galtaria.qaqc.nqdt.interfaces.NetworkChangeListener;
import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.WifiDetectTasks;

/**
 * 静默测试各子任务集合实现类
 */
public class GroupWithOutDevicesTaskImpl implements GroupDetectTask, NetworkChangeListener {

    /**
     * Shared by every run of this instance; a later run overwrites the Wi-Fi and link results of
     * the earlier one.
     */
    public GroupDetectResult groupDetectResult = new GroupDetectResult();

    public ExecutorService threadPool;

    public Map<String, String> params;
    public String orderId;
    public String bandWidthAccount;
    public String speedTimeTag;

    /**
     * 用户标识
     */
    public String userSign;

    /**
     * 任务id
     */
    public String taskId;
    /**
     * 设备类型
     */
    public int deviceType;

    /**
     * Stores the order, account and time-tag values and creates the executor; userSign, taskId and
     * deviceType stay at their defaults.
     */
    public GroupWithOutDevicesTaskImpl(String orderId, String bandWidthAccount, String speedTimeTag) {
        this.params = new HashMap<>();
        this.orderId = orderId;
        this.bandWidthAccount = bandWidthAccount;
        this.speedTimeTag = speedTimeTag;

        threadPool = Executors.newSingleThreadExecutor();
    }



    @Override
    public void silenceExec(IGroupTaskCallBack callBack) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WiFiDetectResult wiFiDetectResult = WifiDetectTasks.detectWifi(callBack);
                    groupDetectResult.setWiFiDetectResult(wiFiDetectResult);

                    LinkDetectResult linkNode = WifiDetectTasks.detectLinkQuality(callBack);
                    groupDetectResult.setLinkDetectResult(linkNode);

                    // Reached only if both steps finished without ContextUninitializedException.
                    callBack.onGroupTaskFinished(groupDetectResult);
                } catch (ContextUninitializedException e) {
                    e.printStackTrace();
                    // The link step is skipped if the Wi-Fi step threw, and no finished callback
                    // is sent.
                    callBack.onProcessError(e.getMessage());

                }


            }
        });

    }


    @Override
    public void cancel() {
        if (threadPool != null) {
            if (!threadPool.isShutdown()) {
                // shutdown does not interrupt the current run; it only makes the executor reject
                // later silenceExec calls.
                threadPool.shutdown();
            }

        }
    }


    @Override
    public void onNetChanged() {
        cancel();
    }



}
