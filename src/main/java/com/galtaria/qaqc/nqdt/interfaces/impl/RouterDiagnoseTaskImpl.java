/*
 * Finds the router this device reaches over Wi-Fi and asks a remote service about it, reporting
 * through IRouterResultCallBack. checkRouter first confirms Wi-Fi is connected and reads the BSSID
 * and gateway IP. It then runs a link trace on the single-thread pool and queries only when the
 * trace shows a gateway node. checkIsPoorRouter skips the trace and queries at once. Both run
 * queryRouter on the pool, which posts the BSSID, parses the reply into routerResult and fires the
 * callback. The instance registers itself with the SDK network monitor, so a network change
 * cancels the in-flight query.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.R;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.NetworkChangeListener;
import com.galtaria.qaqc.nqdt.interfaces.RouterDiagnoseTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.IRouterResultCallBack;
import com.galtaria.qaqc.nqdt.model.RouterResult;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallManager;
import unnamed.HttpUtil;
import unnamed.LinkDetectHelper;
import unnamed.NetworkUtils2;
import unnamed.ResourceUtils;

public class RouterDiagnoseTaskImpl implements RouterDiagnoseTask, NetworkChangeListener {

    /**
     * Taken from the SDK when the field is initialised; if that gives null, the check methods
     * create their own single-thread executor. Tasks run one at a time, so a second check waits
     * until the first finishes.
     */
    public ExecutorService singleThreadPool = NqdtSDK.getSingleThreadPool();

    /**
     * Written on the pool thread after each query; it holds an empty RouterResult when the request
     * or its parsing failed.
     */
    public RouterResult routerResult;

    public IRouterResultCallBack callBack;

    /**
     * BSSID of the connected access point, read on the caller's thread before the task is queued
     * and later sent as the "mac" key.
     */
    public String mac;

    /**
     * Gateway address; checkRouter requires it to be non-empty but does not send it to the server.
     */
    public String routerIP;

    /**
     * Registering here ties cancel() to network changes for the whole life of the object.
     */
    public RouterDiagnoseTaskImpl() {
        NqdtSDK.getNetWorkMonitor().register(this);
    }

    @Override
    public void checkRouter(final IRouterResultCallBack iRouterResultCallBack) {
        try {
            // The Wi-Fi check and both reads run on the caller's thread, so these failures reach
            // the callback synchronously and no task is queued.
            if (!NetworkUtils2.isWifiConnected()) {
                iRouterResultCallBack.onFailed(ResourceUtils.getString(R.string.nqdt_wifi_closed_error));
                return;
            }
            if (singleThreadPool == null) {
                singleThreadPool = Executors.newSingleThreadExecutor();
            }

            mac = NetworkUtils2.getBssid();
            routerIP = NetworkUtils2.getGatewayIp();
            // An empty BSSID or an empty gateway IP ends the check here. For example, a BSSID with
            // a blank gateway still fails.
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(routerIP)) {
                iRouterResultCallBack.onFailed("未获取到路由器信息");
                return;
            }
        } catch (ContextUninitializedException e) {
            e.printStackTrace();
        }

        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //判断是否链路自检网关
                boolean isHasGateWay = false;
                // The router is queried only if the link trace reports at least one node whose
                // type is 1. If it does not, onFailed is called.
                LinkDetectResult linkDetectResult = LinkDetectHelper.detectLink(System.getProperty("nqdt.probeHost", "114.114.114.114"), 6);
                // A null trace result leaves isHasGateWay false, as does an empty node list.
                // Example: node types 2, 1, 3 stop the loop at the second node and the query runs.
                if (linkDetectResult != null) {
                    List<LinkNodeInfo> linkNodeInfoList = linkDetectResult.getLinkNodeInfoList();
                    if (linkNodeInfoList == null || linkNodeInfoList.isEmpty()) {
                        isHasGateWay = false;
                    } else {
                        for (LinkNodeInfo item : linkNodeInfoList) {
                            if (item.getNodeType() == 1) {
                                isHasGateWay = true;
                                break;
                            }
                        }
                    }
                }
                if (isHasGateWay) {
                    try {
                        // queryRouter calls onSuccess or onFailed itself, so this branch reports
                        // nothing further.
                        routerResult = queryRouter(mac, iRouterResultCallBack);
                    } catch (ContextUninitializedException e) {
                        e.printStackTrace();
                    }
                } else {
                    iRouterResultCallBack.onFailed("未获取到路由器信息");
                }
            }
        });
    }

    @Override
    public void checkIsPoorRouter(final IRouterResultCallBack iRouterResultCallBack) {
        // Asks the server about the connected router's BSSID at once, without the link check.
        try {
            if (!NetworkUtils2.isWifiConnected()) {
                iRouterResultCallBack.onFailed(ResourceUtils.getString(R.string.nqdt_wifi_closed_error));
                return;
            }
            // Only the BSSID is needed here; routerIP is not read and keeps any earlier value.
            mac = NetworkUtils2.getBssid();
            if (TextUtils.isEmpty(mac)) {
                iRouterResultCallBack.onFailed("未获取到路由器信息");
                return;
            }
        } catch (ContextUninitializedException e) {
            // Here a context error is reported to the callback instead of only being printed.
            iRouterResultCallBack.onFailed(e.getMessage());
            return;
        }
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    routerResult = queryRouter(mac, iRouterResultCallBack);
                } catch (ContextUninitializedException e) {
                    iRouterResultCallBack.onFailed(e.getMessage());
                }
            }
        });
    }


    /**
     * Builds {"mac": value}, posts it with HttpUtil.post3 and parses the reply with Gson, then
     * passes the parsed object to onSuccess. JSON, I/O and Gson parse errors all give the same
     * localised onFailed message, and the method then returns the fresh RouterResult it started
     * with. It runs on the pool thread, so the callbacks fire on that thread.
     */
    private RouterResult queryRouter(String mac,IRouterResultCallBack iRouterResultCallBack) throws ContextUninitializedException {
        RouterResult router = new RouterResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mac", mac);
            String url = "https://router-query.example/afb/sdk/queryRouterInfo";
            String res = HttpUtil.post3(url, jsonObject.toString());
            router = new Gson().fromJson(res, RouterResult.class);
            iRouterResultCallBack.onSuccess(router);
        } catch (JSONException e) {
            iRouterResultCallBack.onFailed(ResourceUtils.getString(R.string.nqdt_query_router_error));
            e.printStackTrace();
        } catch (IOException e) {
            iRouterResultCallBack.onFailed(ResourceUtils.getString(R.string.nqdt_query_router_error));
            e.printStackTrace();
        } catch (JsonParseException e) {
            iRouterResultCallBack.onFailed(ResourceUtils.getString(R.string.nqdt_query_router_error));
            e.printStackTrace();
        }
        return router;
    }


    @Override
    public void onNetChanged() {
        cancel();
    }

    @Override
    public void cancel() {
        // The call is found by the query URL, so this stops only a router query held by
        // CallManager; it neither stops a running link trace nor removes queued tasks.
        CallManager.getInstance().cancelCall("https://router-query.example/afb/sdk/queryRouterInfo");
    }
}
