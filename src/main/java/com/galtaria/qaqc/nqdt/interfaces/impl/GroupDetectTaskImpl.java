/*
 * Runs a fixed sequence of silent network checks on its own single-thread executor and gathers
 * their results into one GroupDetectResult. The worker runs Wi-Fi, link quality, a poor-router
 * lookup only when the link trace has a node of type 1, then DNS and LAN devices, storing each
 * result in the groupDetectResult field. It then wraps that result with userSign, taskId and
 * deviceType, posts it as JSON to the server, and finally hands it to onGroupTaskFinished. A
 * ContextUninitializedException from any step ends the run and reports its message through
 * onProcessError.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.R;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.GroupDetectTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.model.DetectResult;
import com.galtaria.qaqc.nqdt.model.Device;
import com.galtaria.qaqc.nqdt.model.DnsResult;
import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.galtaria.qaqc.nqdt.model.RouterResult;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpUtil;
import unnamed.NetworkUtils2;
import unnamed.ResourceUtils;
import unnamed.WifiDetectTasks;

/**
 * 静默测试各子任务集合实现类
 */
public class GroupDetectTaskImpl implements GroupDetectTask {

    /**
     * One instance per task object: a second silenceExec run writes into the same result, so
     * values from the first run stay unless a step overwrites them.
     */
    public GroupDetectResult groupDetectResult = new GroupDetectResult();

    /**
     * Created by every constructor; once cancel shuts it down, execute rejects any further
     * silenceExec work with RejectedExecutionException.
     */
    public ExecutorService threadPool;
    /**
     * 路由器查询结果
     */
    public RouterResult routerResult;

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
     * Leaves userSign and taskId null and deviceType 0, and these values go as they are into the
     * uploaded result.
     */
    public GroupDetectTaskImpl() {

        threadPool = Executors.newSingleThreadExecutor();
    }

    public GroupDetectTaskImpl(String userSign, String taskId) {
        // A null or empty sign becomes "", so this constructor never stores null.
        this.userSign = TextUtils.isEmpty(userSign) ? "" : userSign;
        this.taskId = taskId;

        threadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * userSign stays null with this constructor.
     */
    public GroupDetectTaskImpl(String taskId) {
        this.taskId = taskId;

        threadPool = Executors.newSingleThreadExecutor();
    }


    @Override
    public void silenceExec(IGroupTaskCallBack callBack) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Steps run strictly one after another on the worker; each one's result is
                    // stored before the next starts.
                    WiFiDetectResult wiFiDetectResult = WifiDetectTasks.detectWifi(callBack);
                    groupDetectResult.setWiFiDetectResult(wiFiDetectResult);

                    LinkDetectResult linkNode = WifiDetectTasks.detectLinkQuality(callBack);
                    groupDetectResult.setLinkDetectResult(linkNode);

                    // A null link result skips the router lookup, so routerResult is not set in
                    // this run.
                    if (linkNode != null) {
                        List<LinkNodeInfo> nodes = linkNode.getLinkNodeInfoList();
                        doPoorRouterCheck(nodes, callBack);

                    }

                    DnsResult dnsResult = WifiDetectTasks.detectDns(callBack);
                    groupDetectResult.setDnsResult(dnsResult);

                    List<Device> deviceList = WifiDetectTasks.detectDevices(callBack);
                    groupDetectResult.setLanDeviceDetectResult(deviceList);

                    // The upload wrapper carries the same groupDetectResult object that the
                    // callback later receives, plus the identifying fields.
                    DetectResult<GroupDetectResult> result = new DetectResult<>(groupDetectResult);
                    result.setUserSign(userSign);
                    result.setPassId(taskId);
                    result.setDeviceType(deviceType);

                    //本次检测结果上传服务器
                    Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC,
                            Modifier.TRANSIENT,
                            Modifier.VOLATILE).create();

                    // Static, transient and volatile fields are left out of the JSON; an
                    // IOException from the upload is only logged, so the callback still gets the
                    // result.
                    try {
                        HttpUtil.postAsync("/sdc/result/saveGroupResult", gson.toJson(result));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Reached only when every step completed without
                    // ContextUninitializedException.
                    callBack.onGroupTaskFinished(groupDetectResult);
                } catch (ContextUninitializedException e) {
                    e.printStackTrace();
                    // The remaining steps are skipped and onGroupTaskFinished is not called for
                    // this run.
                    callBack.onProcessError(e.getMessage());

                }


            }
        });

    }




    @Override
    public void cancel() {
        if (threadPool != null) {
            if (!threadPool.isTerminated() && !threadPool.isShutdown()) {
                // shutdownNow interrupts the worker mid-sequence; any step that reacts to the
                // interrupt ends the run early.
                threadPool.shutdownNow();
            }
        }
    }

    private void maxVersionKWiFiCheck() {


    }

    private void minVersionLWiFiCheck() {

    }


    /**
     * 链路中存在类型为1的节点时，查询路由器信息
     */
    private void doPoorRouterCheck(List<LinkNodeInfo> nodes, IGroupTaskCallBack callBack) throws ContextUninitializedException {
        // The gateway IP only gates the check; the lookup itself is keyed by BSSID.
        String gatewayIP = NetworkUtils2.getGatewayIp();
        String BSSID = NetworkUtils2.getBssid();

        // Any missing input skips the lookup and leaves routerResult at its previous value.
        if (TextUtils.isEmpty(gatewayIP) || TextUtils.isEmpty(BSSID) || nodes == null || nodes.isEmpty()) {

            return;
        }

        boolean isPoorRouter = false;
        // A single node of type 1 is enough: for node types [0, 1, 0] the loop stops at the second
        // node and the lookup runs.
        for (LinkNodeInfo node : nodes) {
            if (node.getNodeType() == 1) {
                isPoorRouter = true;
                break;
            }
        }

        if (isPoorRouter) {
            routerResult = queryRouter(BSSID, callBack);
            groupDetectResult.setRouterResult(routerResult);

        }
    }


    /**
     * Announces the step, sends the BSSID as a JSON body to the query endpoint, parses the reply
     * into a RouterResult and returns it; on a JSON or I/O failure it reports an error and returns
     * the empty RouterResult created up front.
     */
    private RouterResult queryRouter(String BSSID, IGroupTaskCallBack callBack) throws ContextUninitializedException {
        callBack.onDetectItemChange("正在进行质差路由检测");

        //查询是否质差路由器
        RouterResult currResult = new RouterResult();
        try {
            JSONObject obj = new JSONObject();
            obj.put("mac", BSSID);
            String url = "https://api.example/afb/sdk/queryRouterInfo";

            String resp = HttpUtil.get(url, obj.toString());
            Gson gson = new Gson();
            // Gson yields null for a null or empty reply, and that null is what is returned and
            // stored.
            currResult = gson.fromJson(resp, RouterResult.class);
            // On success the result is reported here and again after the try block, so the
            // callback receives it twice; on failure it receives it once, as the empty result.
            callBack.onDetectItemResult(currResult);
        } catch (JSONException e) {
            // The error is reported but the sequence goes on; silenceExec continues with DNS.
            callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_query_router_error));
            e.printStackTrace();
        } catch (IOException e) {
            callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_query_router_error));
            e.printStackTrace();
        }
        callBack.onDetectItemResult(currResult);

        return currResult;
    }
}
