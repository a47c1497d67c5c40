package com.ralvivan.senterspeedlib.region.impl;

import app.common.log.DeviceUtils;
import app.speedtest.config.ResultCallback;
import app.speedtest.config.SpeedTestConstants;
import app.speedtest.config.SpeedTester;
import app.speedtest.net.SpeedTestUtils;

import android.content.Context;

import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.bean.SDCMCCHYRequestBean;
import com.ralvivan.senterspeedlib.bean.SpeedResultMbps;
import com.ralvivan.senterspeedlib.bean.UiDisplayInfo;
import com.ralvivan.senterspeedlib.tool.JsonUtil;
import com.ralvivan.support.openapi.androidspeed.SpeedKit;
import com.ralvivan.support.openapi.androidspeed.SpeedResult;
import com.ralvivan.support.openapi.androidspeed.StateType;
import com.ralvivan.support.openapi.androidspeed.TestListener;
import com.ralvivan.support.openapi.androidspeed.TestParam;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speed tester of region 3700002. Input: {userParam (an SDCMCCHYRequestBean as JSON), netType,
 * threadNumber, threadNumberUp}. It downloads, then uploads, through SpeedKit from the speed server
 * (system property speedtest.server, a base URL serving /download and /upload). Codes reported: 0
 * and 1 while downloading and uploading, 2 and 3 when each ends, 10 when the test is over (end
 * holds the summary lines), 168 on stop, 225 for a bad parameter, 227 to 230 and others on errors.
 * At the end the result JSON is stored in SpeedTestConstants.placeholder for ResultPickUp.
 */
public class ShanDongCMCC implements SpeedTester {

    public final Context context;
    public final SpeedKit speedKit;
    public final TestListener listener = this::dispatchResult;
    public int testTime = 15;
    public SDCMCCHYRequestBean request;
    public int netType;
    public UiDisplayInfo displayInfo;
    public SpeedResultMbps speedResultMbps;
    public float downAvg, downMax, upAvg, upMax;
    public TestParam upParam;
    public boolean stopRequested = false;
    public ResultCallback callback;

    public ShanDongCMCC(Context context) {
        this.context = context;
        this.speedKit = SpeedKit.getInstance(context);
    }

    /** Download, then upload. */
    @Override
    public int getTestUpDownType() {
        return 2;
    }

    @Override
    public void stopTest() {
        stopRequested = true;
        speedKit.stopSpeedtest();
    }

    @Override
    public void startTestSpeed(JSONObject param, ResultCallback callback) throws JSONException {
        this.callback = callback;
        SpeedTestConstants.placeholder = null;
        displayInfo = new UiDisplayInfo();
        speedResultMbps = new SpeedResultMbps();
        downAvg = downMax = upAvg = upMax = 0;
        request = JsonUtil.stringToObj(param.optString("userParam"), SDCMCCHYRequestBean.class);
        if (request == null) {
            displayInfo.bottom = "参数错误";
            displayInfo.end = displayInfo.bottom;
            callback.onResult(225, displayInfo, new SpeedResult(), speedResultMbps);
            return;
        }
        netType = param.optInt("netType", 3);
        String server = System.getProperty("speedtest.server", "");
        List<String> downUrls = server.isEmpty() ? Collections.emptyList() : Collections.singletonList(server + "/download");
        List<String> upUrls = server.isEmpty() ? Collections.emptyList() : Collections.singletonList(server + "/upload");
        upParam = new TestParam(param.optInt("threadNumberUp", 15), testTime, 0, upUrls);
        DeviceUtils.logDebug("ShanDongCMCC", "startTestSpeed: " + param);
        speedKit.httpDownload(new TestParam(param.optInt("threadNumber", 8), testTime, 0, downUrls), listener);
    }

    private void dispatchResult(int type, String s, SpeedResult result, List list) {
        if (stopRequested) {
            type = StateType.speedStateTestStop;
            stopRequested = false;
        }
        switch (type) {
            case StateType.speedStageDownTesting:
                downAvg = mbps(result.downAvgSpeed);
                downMax = Math.max(downMax, mbps(result.downMaxSpeed));
                show(0, result, downAvg, downMax);
                displayInfo.left = columnText("↓", downAvg, downMax);
                break;
            case StateType.speedStageUpTesting:
                upAvg = mbps(result.upAvgSpeed);
                upMax = Math.max(upMax, mbps(result.upMaxSpeed));
                show(1, result, upAvg, upMax);
                displayInfo.right = columnText("↑", upAvg, upMax);
                break;
            case StateType.speedStateDownOver:
                downAvg = mbps(result.downAvgSpeed);
                downMax = Math.max(downMax, mbps(result.downMaxSpeed));
                show(0, result, downAvg, downMax);
                displayInfo.left = columnText("↓", downAvg, downMax);
                callback.onResult(type, displayInfo, result, speedResultMbps);
                speedKit.httpUpload(upParam, listener);
                return;
            case StateType.speedStateUpOver:
                upAvg = mbps(result.upAvgSpeed);
                upMax = Math.max(upMax, mbps(result.upMaxSpeed));
                show(1, result, upAvg, upMax);
                displayInfo.right = columnText("↑", upAvg, upMax);
                callback.onResult(type, displayInfo, result, speedResultMbps);
                displayInfo.end = summary();
                SpeedTestConstants.placeholder = resultJson();
                type = StateType.speedStateTestOver;
                break;
            case StateType.speedStateTestStop:
                displayInfo.bottom = context.getString(R.string.key_speedtest_initiative_stop);
                displayInfo.end = "";
                break;
            case StateType.endNetBreak:
            case StateType.endServerUnreachable:
                displayInfo.bottom = context.getString(R.string.key_net_break);
                displayInfo.end = displayInfo.bottom;
                break;
            case StateType.endIllegalUrl:
                displayInfo.bottom = context.getString(R.string.key_speedtest_url_err);
                displayInfo.end = displayInfo.bottom;
                break;
            case StateType.endHttpStateCodeError:
                displayInfo.bottom = "服务器错误";
                displayInfo.end = displayInfo.bottom;
                break;
            default:
                displayInfo.bottom = "错误码：" + type;
                displayInfo.end = displayInfo.bottom;
                break;
        }
        callback.onResult(type, displayInfo, result, speedResultMbps);
    }

    private static float mbps(int bytesPerSecond) {
        return bytesPerSecond > 0 ? SpeedTestUtils.convertSpeed("Mbps", bytesPerSecond, 1024) : 0;
    }

    private void show(int upOrDown, SpeedResult result, float avg, float max) {
        speedResultMbps.upOrDownMethod = upOrDown;
        speedResultMbps.currentSpeed = mbps(result.currentSpeed);
        speedResultMbps.avgSpeed = avg;
        speedResultMbps.maxSpeed = max;
        speedResultMbps.testTime = testTime;
        displayInfo.center = String.format(Locale.ENGLISH, "%.2f", speedResultMbps.currentSpeed);
    }

    private String columnText(String arrow, float avg, float max) {
        return "    " + arrow + " " + context.getString(R.string.key_avg) + "\n" + String.format(Locale.ENGLISH, "%.2f Mbps", avg)
                + "\n         " + context.getString(R.string.key_max) + "\r\n" + String.format(Locale.ENGLISH, "%.2f Mbps", max);
    }

    private String summary() {
        return context.getString(R.string.key_testover)
                + "\n" + context.getString(R.string.key_downavg_speed) + String.format(Locale.ENGLISH, "%.2f Mbps", downAvg)
                + "\n" + context.getString(R.string.key_down_peak_speed) + String.format(Locale.ENGLISH, "%.2f Mbps", downMax)
                + "\n" + context.getString(R.string.key_upavg_speed) + String.format(Locale.ENGLISH, "%.2f Mbps", upAvg)
                + "\n" + context.getString(R.string.key_up_peak_speed) + String.format(Locale.ENGLISH, "%.2f Mbps", upMax);
    }

    /** The request as given, plus the net type and the averages and peaks in Mbps. */
    private String resultJson() {
        try {
            JSONObject json = new JSONObject(JsonUtil.objToString(request));
            json.put("netType", netType);
            json.put("downAvgSpeed", String.format(Locale.ENGLISH, "%.2f", downAvg));
            json.put("downMaxSpeed", String.format(Locale.ENGLISH, "%.2f", downMax));
            json.put("upAvgSpeed", String.format(Locale.ENGLISH, "%.2f", upAvg));
            json.put("upMaxSpeed", String.format(Locale.ENGLISH, "%.2f", upMax));
            return json.toString();
        } catch (JSONException e) {
            DeviceUtils.logError("ShanDongCMCC", e.toString());
            return null;
        }
    }
}
