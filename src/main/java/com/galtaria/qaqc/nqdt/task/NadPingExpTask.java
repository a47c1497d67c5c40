/*
 * Runs one ping probe for a task item and posts the outcome. execute returns at once for an item
 * with no URL. Otherwise it fills a GameResultsBean with time, URL type and URL, runs
 * ShellPinger.pingWithCount on the URL with 10 and 2, and copies delay, jitter and packet loss
 * into the bean. upload wraps the bean in a DetectResult keyed by the task id, serialises it with
 * Gson and hands the JSON to uploadResult.
 */
package com.galtaria.qaqc.nqdt.task;

import android.text.TextUtils;
import android.util.Log;

import com.galtaria.qaqc.nqdt.model.DetectResult;
import com.galtaria.qaqc.nqdt.model.ping.PingResult;
import com.google.gson.Gson;

import java.io.IOException;

import unnamed.GameResultsBean;
import unnamed.HttpUtil;
import unnamed.ShellPinger;
import unnamed.TaskItemBean;
import unnamed.TimeUtils;

/**
 * Description: <静默拨测 PING 测试任务 ><br>
 */
public class NadPingExpTask implements ITask {
    public static final String TAG = "NadPingExpTask";
    public boolean isCancel;
    public TaskItemBean itemBean;
    public String taskId;
    public int timeOut;

    public NadPingExpTask(TaskItemBean taskItemBean, String taskId, int timeOut) {
        this.isCancel = false;
        this.timeOut = 30;
        Log.w(TAG, "NadPingExpTask: " + taskItemBean);
        this.itemBean = taskItemBean;
        this.taskId = taskId;
        this.timeOut = timeOut;
    }

    private void upload(GameResultsBean resultsBean) {
        DetectResult result = new DetectResult(resultsBean);
        result.setPassId(taskId);
        result.setUserSign("");
        uploadResult(new Gson().toJson(result), "/afb/sdk/saveExpeResult");
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(itemBean.getUrl())) {
            return;
        }
        isCancel = false;
        GameResultsBean resultsBean = new GameResultsBean();
        resultsBean.setCreateTime(TimeUtils.getCurrentTime());
        resultsBean.setUrlType(itemBean.getUrlType());
        resultsBean.setUrl(itemBean.getUrl());
        // Returns only after the ping finishes, so execute holds its thread for the whole probe;
        // NadSilentRunnable calls it from a worker thread.
        PingResult pingResult = ShellPinger.pingWithCount(itemBean.getUrl(), 10, 2);
        if (pingResult != null) {
            resultsBean.setTime(pingResult.getDelay());
            resultsBean.setUnused(pingResult.getJitter());
            resultsBean.setLossRate(pingResult.getPkLoss());
            resultsBean.setTaskId(taskId);
        } else {
            //ping 失败了
            resultsBean.setTime(-1.0);
            resultsBean.setLossRate(-1.0);
        }
        upload(resultsBean);
    }

    @Override
    public void uploadResult(String content, String apiPath) {
        Log.e(TAG, "uploadResult: " + content);
        try {
            HttpUtil.postAsync("/sdc/result/savePing", content);
        } catch (IOException e) {
            // An IOException is only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
