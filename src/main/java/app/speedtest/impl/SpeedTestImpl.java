/*
 * Runs an HTTP speed test through SpeedKit and turns each progress, completion or error report
 * into display texts and Mbps figures for a ResultCallback. startTestSpeed replaces the per-run
 * objects, reads the "userParam" entry, settles testType and starts a download. Every report then
 * reaches dispatchResult through the one listener. In testType 2 the download-finished report
 * freezes the download text in lastText and starts the upload, so one run covers both directions.
 * The text builders also write averages and peaks into speedResultMbps. stopTest sets a flag that
 * relabels the next report.
 */
package app.speedtest.impl;

import app.speedtest.config.ResultCallback;
import app.speedtest.config.SpeedTestConstants;
import app.speedtest.config.SpeedTester;
import app.speedtest.net.SpeedTestUtils;

import android.content.Context;
import android.util.Log;

import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.bean.SpeedResultMbps;
import com.ralvivan.senterspeedlib.bean.UiDisplayInfo;
import com.ralvivan.senterspeedlib.tool.JsonUtil;
import com.ralvivan.support.openapi.androidspeed.SpeedKit;
import com.ralvivan.support.openapi.androidspeed.SpeedResult;
import com.ralvivan.support.openapi.androidspeed.TestListener;
import com.ralvivan.support.openapi.androidspeed.TestParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestImpl implements SpeedTester {

    public final Context context;
    /**
     * Obtained once in the constructor; every start, chained upload and stop goes through this
     * same kit.
     */
    public final SpeedKit speedKit;
    // UI 显示信息
    public UiDisplayInfo displayInfo;
    // 测试结果
    public SpeedResult result;
    /**
     * Mbps figures handed to the callback: currentSpeed and upOrDownMethod come from progress
     * reports, avgSpeed and maxSpeed from whichever text builder ran last.
     */
    public SpeedResultMbps speedResultMbps;
    // 测试参数
    public int testType = 2;
    /**
     * Rebuilt on each start; upParam is kept so the download-finished report can start the upload
     * later.
     */
    public TestParam downParam;
    public TestParam upParam;
    private static final int PING_COUNT = 5;
    private static final int LOCAL_PING_TIMEOUT = 20;
    /**
     * One method-reference instance, used for both the download and the chained upload, so every
     * kit report lands in dispatchResult.
     */
    public final TestListener listener;
    public JSONObject paramJsone;
    public UserParam userParamBean;
    /**
     * Copied into speedResultMbps.testTime on each progress report; nothing in this class changes
     * it.
     */
    public int testTime = 15;
    /**
     * Download text frozen when the download finishes in testType 2, then shown on the left for
     * the whole upload.
     */
    public String lastText = "";
    /**
     * Set by stopTest and cleared by the first report after it, which is then handled and reported
     * as type 168.
     */
    public boolean stopRequested = false;
    // 结果回调
    public ResultCallback callback;

    public SpeedTestImpl(Context context) {
        this.listener = this::dispatchResult;
        this.context = context;
        this.speedKit = SpeedKit.getInstance(context);
        displayInfo = new UiDisplayInfo();
    }

    @Override
    public int getTestUpDownType() {
        return testType;
    }

    @Override
    public void stopTest() {
        // Set before the kit is told to stop, so whichever report arrives next is relabeled 168 by
        // dispatchResult.
        stopRequested = true;
        speedKit.stopSpeedtest();
    }

    @Override
    public void startTestSpeed(JSONObject paramJson, ResultCallback callback) {

        // Per-run state is replaced here, so values from an earlier run never reach
        // this run's summary.
        this.callback = callback;
        displayInfo = new UiDisplayInfo();
        result = new SpeedResult();
        speedResultMbps = new SpeedResultMbps();

        this.paramJsone= paramJson;
        // 构建测速参数
        List<String> downThreads = new ArrayList<>();

        List<String> upThreads = new ArrayList<>();

        try {
            // If reading "userParam" throws JSONException, the method returns here: no test starts
            // and the callback is never called.
            userParamBean = JsonUtil.stringToObj(paramJsone.getString("userParam"), UserParam.class);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Factory", "startTestSpeed: 参数json解析出错");
            return;
        }

        // UserParam carries no settings, so every setting read from it is null
        String unsetSetting = null;

        // With unsetSetting null, neither check throws, and testType is set to 1 between them.
        if (unsetSetting != null && !"".equals(unsetSetting)) {
            throw new NullPointerException();
        }
        testType = 1;
        if (unsetSetting != null && !"".equals(unsetSetting)) {
            throw new NullPointerException();
        }

        // Maps 1 to 2 and anything else to 0; following the values above, testType ends as 2, so
        // the download branch runs and the upload is chained from dispatchResult.
        testType = testType == 1 ? 2 : 0;

        // Both parameter sets share the timeout and ping count and get empty thread lists.
        downParam = new TestParam(0, LOCAL_PING_TIMEOUT, PING_COUNT, downThreads, true);
        upParam = new TestParam(0, LOCAL_PING_TIMEOUT, PING_COUNT, upThreads, true);

        if (testType == 2 || testType == 0) {
            // downloading
            speedKit.httpDownload(downParam, listener);
        } else if (testType == 1) {
            // uploading
            speedKit.httpUpload(upParam, listener);
        }
    }

    /**
     * Handles one kit report: the type selects the branch, which fills displayInfo and copies
     * speeds into this.result. Every branch ends by calling the callback with the possibly
     * rewritten type.
     */
    private void dispatchResult(int type, String s, SpeedResult result, List list) {
        // A pending stop overrides the kit's type once, and clearing the flag lets later reports
        // keep their own type.
        if (stopRequested) {
            type = 168;
            stopRequested = false;
        }

        switch (type) {
            // Download progress: the converted speed is shown centered with two decimals, so
            // 3.14159 becomes "3.14" with a dot on any device locale. Down max and average are
            // kept in this.result for the summary.
            case 0:
                float downSpeedMbps = SpeedTestUtils.convertSpeed("Mbps", result.currentSpeed, 1024);
                String downText = String.format(Locale.ENGLISH, "%.2f", downSpeedMbps);

                speedResultMbps.currentSpeed = downSpeedMbps;
                speedResultMbps.upOrDownMethod = 0;
                speedResultMbps.testTime = testTime;

                // In testType 2 only the download text is built here, so speedResultMbps holds
                // download average and peak while downloading.
                displayInfo.left = buildDownloadText(result);
                this.result.downMaxSpeed = result.downMaxSpeed;
                this.result.downAvgSpeed = result.downAvgSpeed;
                displayInfo.center = downText;
                if (testType != 2) {
                    displayInfo.right = buildUploadText(result);
                }
                break;

            // Upload progress: up average and peak go into this.result so the final summary can
            // list both directions.
            case 1:
                Log.d("Factory", "上行测试中....");
                this.result.upAvgSpeed = result.upAvgSpeed;
                this.result.upMaxSpeed = result.upMaxSpeed;

                float upSpeedMbps = SpeedTestUtils.convertSpeed("Mbps", result.currentSpeed, 1024);
                String upText = String.format(Locale.ENGLISH, "%.2f", upSpeedMbps);

                speedResultMbps.currentSpeed = upSpeedMbps;
                speedResultMbps.upOrDownMethod = 1;
                speedResultMbps.testTime = testTime;

                // In testType 2 the left side reuses lastText instead of calling
                // buildDownloadText, keeping the frozen download figures on screen and leaving
                // speedResultMbps with the upload figures buildUploadText writes.
                displayInfo.left = testType == 2
                        ? lastText
                        : buildDownloadText(result);
                displayInfo.center = upText;
                displayInfo.right = buildUploadText(result);
                break;

            case 2:
                Log.d("Factory", "下行测试完成，开始上行测试");
                // In testType 2 this report still reaches the callback as type 2 after the upload
                // is started; in other modes the run ends here and is reported as type 10.
                if (testType == 2) {
                    lastText = buildDownloadText(result);
                    speedKit.httpUpload(upParam, listener);
                } else {
                    displayInfo.left = buildDownloadText(result);
                    displayInfo.right = buildUploadText(result);
                    displayInfo.end = buildSummary(this.result);
                    // reported to the callback as a finished test
                    type = 10;
                    // touches SpeedTestConstants so its static initializer has run
                    String unusedPlaceholder = SpeedTestConstants.placeholder;
                }
                break;

            // Final report: the summary is built from this.result, which holds whatever down and
            // up speeds the progress reports copied in.
            case 3:
            case 10:
                displayInfo.left = testType == 2
                        ? lastText
                        : buildDownloadText(result);
                displayInfo.right = buildUploadText(result);
                displayInfo.end = buildSummary(this.result);
                // reported to the callback as a finished test
                type = 10;
                // touches SpeedTestConstants so its static initializer has run
                String unusedPlaceholder = SpeedTestConstants.placeholder;
                break;

            // These error branches set bottom and end to the same text; among error branches only
            // 168 leaves end empty.
            case 227:
            case 228:
                displayInfo.bottom = context.getString(R.string.key_net_break);
                displayInfo.end = displayInfo.bottom;
                break;

            case 230:
                displayInfo.bottom = "服务器错误";
                displayInfo.end = "服务器错误";
                break;

            case 229:
                displayInfo.bottom = context.getString(R.string.key_speedtest_url_err);
                displayInfo.end = displayInfo.bottom;
                break;

            // Reached through stopRequested or when the kit itself reports 168.
            case 168:
                displayInfo.bottom = context.getString(R.string.key_speedtest_initiative_stop);
                displayInfo.end = "";
                break;

            // Any other code, e.g. 500, shows a fixed prefix followed by "500" in both bottom and
            // end.
            default:
                displayInfo.bottom = "错误码：" + type;
                displayInfo.end = displayInfo.bottom;
                break;
        }

        // Passes the kit's result for this report, not the accumulated this.result, together with
        // the same displayInfo and speedResultMbps objects on every call.
        callback.onResult(type, displayInfo, result, speedResultMbps);
    }

    /**
     * Starts from the key_testover text and appends one "\r\n"-separated line per figure, in the
     * order up average, up peak, down average, down peak, each in Mbps with two decimals. An
     * average is skipped only when exactly 0, a peak unless above 0; with upAvg and upMax both 0
     * only the header and the two download lines remain.
     */
    public String buildSummary(SpeedResult result) {
        double upAvg = result.upAvgSpeed;
        double upMax = result.upMaxSpeed;
        double downAvg = result.downAvgSpeed;
        double downMax = result.downMaxSpeed;

        String summary = context.getString(R.string.key_testover);

        if (upAvg != 0) {
            summary += "\r\n" + context.getString(R.string.key_upavg_speed)
                    + String.format(Locale.ENGLISH, "%.2f " + "Mbps",
                    SpeedTestUtils.convertSpeed("Mbps", (float) upAvg, 1024));
        }

        if (upMax != 0 && upMax > 0) {
            summary += "\r\n" + context.getString(R.string.key_up_peak_speed)
                    + String.format(Locale.ENGLISH, "%.2f " + "Mbps",
                    SpeedTestUtils.convertSpeed("Mbps", (float) upMax, 1024));
        }

        if (downAvg != 0) {
            summary += "\r\n" + context.getString(R.string.key_downavg_speed)
                    + String.format(Locale.ENGLISH, "%.2f " + "Mbps",
                    SpeedTestUtils.convertSpeed("Mbps", (float) downAvg, 1024));
        }

        if (downMax != 0 && downMax > 0) {
            summary += "\r\n" + context.getString(R.string.key_down_peak_speed)
                    + String.format(Locale.ENGLISH, "%.2f " + "Mbps",
                    SpeedTestUtils.convertSpeed("Mbps", (float) downMax, 1024));
        }

        return summary;
    }

    /**
     * Left-side text by testType: in 2 an arrow-marked average with the peak appended, in 0 a
     * fixed download-average label, in 1 the upload average. Empty when that average is 0. It also
     * writes the shown average, and in mode 2 the peak, into speedResultMbps.
     */
    public String buildDownloadText(SpeedResult result) {
        double maxSpeed = result.downMaxSpeed;
        double avgSpeed = result.downAvgSpeed;
        double upAvg = result.upAvgSpeed;

        String text = "";

        if (testType == 2) {
            if (avgSpeed != 0) {
                float avgMbps = SpeedTestUtils.convertSpeed("Mbps", (float) avgSpeed, 1024);
                speedResultMbps.avgSpeed = avgMbps;
                text = "    ↓ " + context.getString(R.string.key_avg) + "\n"
                        + String.format(Locale.ENGLISH, "%.2f Mbps", avgMbps);
            }
            // The peak line needs a positive avgSpeed as well as a non-zero maxSpeed.
            if (maxSpeed != 0 && avgSpeed > 0) {
                float maxSpeedMbps = SpeedTestUtils.convertSpeed("Mbps", (float) maxSpeed, 1024);
                speedResultMbps.maxSpeed = maxSpeedMbps;

                text += "\n         " + context.getString(R.string.key_max) + "\r\n"
                        + String.format(Locale.ENGLISH, "%.2f Mbps", maxSpeedMbps);
            }
        } else if (testType == 0) {
            if (avgSpeed == 0) {
                return text;
            }
            float avgMbps = SpeedTestUtils.convertSpeed("Mbps", (float) avgSpeed, 1024);
            speedResultMbps.avgSpeed = avgMbps;

            text = "" + "下行均值：" + "\r\n" +
                    String.format(Locale.ENGLISH, "%.2f Mbps", avgMbps);
        } else if (testType == 1) {
            if (upAvg == 0) {
                return text;
            }
            float upAvgMbps = SpeedTestUtils.convertSpeed("Mbps", (float) upAvg, 1024);
            speedResultMbps.avgSpeed = upAvgMbps;

            text = "" + "上行均值：" + "\r\n" +
                    String.format(Locale.ENGLISH, "%.2f Mbps", upAvgMbps);
        }
        return text;
    }

    /**
     * Right-side text by testType: in 2 the up average and peak, in 0 the download peak, in 1 the
     * upload peak. Modes 0 and 1 write only maxSpeed into speedResultMbps; mode 2 writes whichever
     * of avgSpeed and maxSpeed it shows.
     */
    public String buildUploadText(SpeedResult result) {
        double upAvg = result.upAvgSpeed;
        double upMax = result.upMaxSpeed;
        double downMax = result.downMaxSpeed;

        String text = "";

        if (testType == 2) {
            if (upAvg != 0) {
                float avgMbps = SpeedTestUtils.convertSpeed("Mbps", (float) upAvg, 1024);
                speedResultMbps.avgSpeed = avgMbps;

                text = "    ↑ " + context.getString(R.string.key_avg) + "\n"
                        + String.format(Locale.ENGLISH, "%.2f Mbps", avgMbps);
            }
            if (upMax != 0 && upMax > 0) {
                float maxMbps = SpeedTestUtils.convertSpeed("Mbps", (float) upMax, 1024);
                speedResultMbps.maxSpeed = maxMbps;

                text += "\n         " + context.getString(R.string.key_max) + "\r\n"
                        + String.format(Locale.ENGLISH, "%.2f Mbps", maxMbps);
            }
        } else if (testType == 0) {
            // Passes only positive values; 0, negatives and NaN return the empty text.
            if (downMax == 0 || !(downMax > 0)) {
                return text;
            }
            float maxMbps = SpeedTestUtils.convertSpeed("Mbps", (float) downMax, 1024);
            speedResultMbps.maxSpeed = maxMbps;

            text = "" + "下行峰值：" + "\r\n" +
                    String.format(Locale.ENGLISH, "%.2f Mbps", maxMbps);
        } else if (testType == 1) {
            if (upMax == 0 || !(upMax > 0)) {
                return text;
            }
            float maxMbps = SpeedTestUtils.convertSpeed("Mbps", (float) upMax, 1024);
            speedResultMbps.maxSpeed = maxMbps;

            text = "" + "上行峰值：" + "\r\n" +
                    String.format(Locale.ENGLISH, "%.2f Mbps", maxMbps);
        }
        return text;
    }

    /**
     * Target type for the "userParam" JSON; it has no fields, so nothing from the parsed entry is
     * read.
     */
    public static class UserParam {

    }
}
