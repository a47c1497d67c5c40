/*
 * Coordinates one speed test run for NewSpeedTestUi. startSpeedTest puts a tester into
 * SpeedTestHolder, builds netJson and passes a network configuration to NetworkConnector, with
 * notifyHandler as the callback. notifyHandler moves each network result onto the UI thread. There
 * handleNotify records progress in the static SpeedTestState.currentStage, updates messages and,
 * on success, asks the UI to request the test. resultListener relays speed reports, final result
 * lines and error texts to the UI. shutdownAsync runs closeTest on a background thread; it stops
 * the tester, releases PPPoE and the network card according to the recorded stage, then sends a
 * code 4 notice through notifyHandler so the screen closes.
 */
package app.speed.ui.listeners;

import app.common.log.DeviceUtils;
import app.speedtest.config.ResultCallback;
import app.speedtest.config.SpeedTestState;
import app.speedtest.impl.SpeedTestHolder;
import app.speedtest.impl.SpeedTestImpl;
import app.speedtest.net.NetworkConnector;
import app.speedtest.ui.DialogHelper;
import app.speedtest.ui.TestProgressDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.bean.NetSetParam;
import com.ralvivan.senterspeedlib.bean.SpeedResultMbps;
import com.ralvivan.senterspeedlib.bean.SpeedTestParam;
import com.ralvivan.senterspeedlib.bean.UiDisplayInfo;
import com.ralvivan.senterspeedlib.newui.NewSpeedTestUi;
import com.ralvivan.senterspeedlib.region.impl.ShanDongCMCC;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StExtraWifi;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.openapi.androidspeed.SpeedResult;
import com.ralvivan.support.openapi.speedwithui.GpioControlService;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestPresenter implements ResultTag {
    /**
     * Used to post handleNotify onto the UI thread from onNotify, which can block its caller for
     * several seconds.
     */
    public Activity activity;

    public Context context;

    /**
     * Every use casts this to NewSpeedTestUi, so the object passed to the constructor must be one,
     * or each call throws ClassCastException.
     */
    public ActionTag ui;

    /**
     * Set in startSpeedTest by netType. For a netType outside 0 to 3 it keeps the value from an
     * earlier call, which is null before any call.
     */
    public SpeedTestOpenApi.Netconfigurate netConfig;

    public boolean platformCompatible;//平台兼容性

    /**
     * Static, and replaced by a fresh pool on every shutdownAsync call.
     */
    public static ExecutorService executor;

    public JSONObject netJson;

    /**
     * Set by handleNotify and true only after a network result with status 0; startSpeedTest
     * clears it before configuring.
     */
    public boolean netReady;

    public boolean shuttingDown = false;

    public boolean testing;

    public boolean isPda;

    /**
     * Receives network-setup results. Going by the messages shown, code 162 carries PPPoE, 163
     * DHCP, 164 static IP and 177 wifi results; closeTest sends 4 to end the screen. arg1 is the
     * status, where 0 is success and -1 is failure.
     */
    public IHandlerLikeNotify notifyHandler = new IHandlerLikeNotify() {
        @Override
        public void onNotify(int what, int arg1, int arg2, Object obj) {
            // After a successful PPPoE or DHCP result the calling thread sleeps, 8 s and 3 s
            // respectively, before the UI is touched, so later network operations start after that
            // pause; an interrupt only cuts the wait short.
            if (what == 162 && arg1 == 0) {
                DeviceUtils.logDebug("NewUiPresenter","pppoe成功，等5s后再执行网络操作");
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (what == 163 && arg1 == 0) {
                DeviceUtils.logDebug("NewUiPresenter","DHCP成功，等3s后再执行网络操作");
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //网络设置完成
            activity.runOnUiThread(() -> this.handleNotify(what, arg1, arg2));
        }

        // Runs on the UI thread. A successful setup sets netReady, shows a success message, asks
        // the UI to request the test, then returns without touching the buttons; failures end in
        // setButtonsVisible(true, true).
        private void handleNotify(int what, int status, int action) {
            // Every notice, known or not, first moves the stage to 2. The PPPoE success and code 4
            // branches then overwrite it with 34 and 4, which closeTest reads to decide what to
            // tear down.
            SpeedTestState.currentStage = 2;
            switch (what) {
                case 162:
                    if (status == 0) {
                        //拨号成功
                        SpeedTestState.currentStage = 34;
                        ((NewSpeedTestUi) ui).showMessage(0, "PPPoE拨号成功", 705);
                        DeviceUtils.logDebug("NewUiPresenter", "PPPoE拨号成功");
                        netReady = true;
                        ((NewSpeedTestUi) ui).requestSpeedTest(1, "PPPoE拨号成功");
                    } else if (status == -1) {
                        ((NewSpeedTestUi) ui).showMessage(0, "PPPoE拨号失败" + action, 901);
                        netReady = false;
                    } else {
                        DeviceUtils.logError("NewUiPresenter", "onNotify: PPPoE拨号异常");
                        ((NewSpeedTestUi) ui).showMessage(0, "PPPoE拨号失败", 901);
                        netReady = false;
                    }

                    // Only a failed dial reaches the generic failure message and the button reset
                    // below.
                    if (netReady) {
                        return;
                    }
                    //没有成功，走失败处理
                    ((NewSpeedTestUi) ui).showMessage(903, "网络设置失败", 901);
                    break;
                case 163:
                    if (status == 0) {
                        //设置成功
                        netReady = true;
                        ((NewSpeedTestUi) ui).showMessage(1, "网络设置成功", 705);
                        ((NewSpeedTestUi) ui).requestSpeedTest(1, "网络设置成功");
                        DeviceUtils.logDebug("NewUiPresenter", "onNotify: dhcp网络设置成功");
                    } else if (status == -1) {
                        //执行失败
                        ((NewSpeedTestUi) ui).showMessage(0, "动态IP获取失败", 901);
                        DeviceUtils.logError("NewUiPresenter", "onNotify: dhcp网络设置失败");
                        netReady = false;
                    } else {
                        //执行异常
                        ((NewSpeedTestUi) ui).showMessage(0, "动态IP异常", 901);
                        DeviceUtils.logError("NewUiPresenter", "onNotify: dhcp网络设置失败");
                        netReady = false;
                    }

                    if (netReady) {
                        return;
                    }
                    //没有成功，走失败处理
                    ((NewSpeedTestUi) ui).showMessage(903, "网络设置失败", 901);
                    DeviceUtils.logError("NewUiPresenter", "onNotify: dhcp网络设置失败");
                    break;
                case 164:
                    if (status == 0) {
                        //设置成功
                        DeviceUtils.logDebug("NewUiPresenter", "onNotify: 静态IP设置成功");
                        ((NewSpeedTestUi) ui).showMessage(1, "网络设置成功", 705);
                        netReady = true;
                        ((NewSpeedTestUi) ui).requestSpeedTest(1, "网络设置成功");
                    } else if (status == -1) {
                        ((NewSpeedTestUi) ui).showMessage(0, "静态IP设置失败", 901);
                        DeviceUtils.logWarn("NewUiPresenter", "onNotify: 静态IP设置失败");
                        netReady = false;
                    } else {
                        ((NewSpeedTestUi) ui).showMessage(0, "静态IP异常", 901);
                        DeviceUtils.logError("NewUiPresenter", "onNotify: 静态IP异常");
                        netReady = false;
                    }

                    if (netReady) {
                        return;
                    }
                    //没有成功，走失败处理
                    DeviceUtils.logError("NewUiPresenter", "onNotify: 网络设置失败");
                    ((NewSpeedTestUi) ui).showMessage(903, "网络设置失败", 901);
                    break;
                case 4:
                    //测试结束要关闭提示框
                    //强制结束也会调这里
                    SpeedTestState.currentStage = 4;
                    NewSpeedTestUi mui = (NewSpeedTestUi) ui;
                    // With screenOffFlag at 1, the UI shows a prompt built from
                    // key_checkunusual_cutdown_restart instead of finishing, and the dialog
                    // reports to mui.dialogListener with id 70.
                    if (mui.screenOffFlag == 1) {
                        DeviceUtils.logError(" CubicLineChartActivity", "收到可以断电退出消息");
                        TestProgressDialog.dismissProgress();
                        DialogHelper.show(mui.context, mui.getString(R.string.key_checkunusual_cutdown_restart), mui.getString(R.string.idPrompt), null, mui.getString(R.string.idOk), null, mui.dialogListener, 70);
                        return;
                    }
                    TestProgressDialog.dismissProgress();
                    mui.finish();
                    return;
                case 177:
                    //wifi网络
                    if (status == 0) {
                        DeviceUtils.logDebug("NewUiPresenter", "网络设置成功");
                        ((NewSpeedTestUi) ui).showMessage(1, "网络设置成功", 705);
                        netReady = true;
                        ((NewSpeedTestUi) ui).requestSpeedTest(1, "网络设置成功");
                        return;
                    } else if (status != -1) {
                        return;
                    }
                    netReady = false;
                    ((NewSpeedTestUi) ui).showMessage(903, "请检查wifi连接", 901);
                    ((NewSpeedTestUi) ui).showMessage(0, "请检查wifi连接", 901);
                    break;
                default:
                    return;


            }
            ((NewSpeedTestUi) ui).setButtonsVisible(true, true);
        }
    };


    /**
     * Resets the shared stage to 0, so closeTest treats a run that never started setup as idle.
     * GpioControlService is started only on a compatible platform.
     */
    public SpeedTestPresenter(Context ctx, Activity app, ActionTag newSpeedTestUi) {

        this.activity = app;

        this.context = ctx;

        this.ui = newSpeedTestUi;

        SpeedTestState.currentStage = 0;


        platformCompatible = ApiInfo.isPlatformCompatible();//从此判断出android平台


        if (platformCompatible) {
            //启动开关控制服务
            Intent gpioControlService = new Intent(context, GpioControlService.class);
            context.startService(gpioControlService);
        }
    }

    /**
     * 异步关闭
     */
    public synchronized void shutdownAsync(boolean notifyResultListener) {
        // synchronized serialises only the UI reset and the dialog setup. The teardown itself runs
        // on a pool thread, so two calls can run closeTest concurrently.
        shuttingDown = true;
        NewSpeedTestUi mUi = (NewSpeedTestUi) ui;
        mUi.resetUi();
        if (notifyResultListener) {
            //显示关闭中的进度框
            Context uiContext = mUi.context;
            String message = mUi.getString(R.string.key_shutdowning);
            ProgressDialog progress = TestProgressDialog.dialog;
            // Reuses the shared TestProgressDialog if one exists and only changes its text.
            // Otherwise it builds one that touches outside cannot dismiss but back can cancel, and
            // that reports to the UI's resultListener.
            if (progress == null) {
                TestProgressDialog.progressListener = mUi.resultListener;
                TestProgressDialog.dialog = new TestProgressDialog(uiContext);
                TestProgressDialog.dialog.getWindow().getAttributes().gravity = 17;
                TestProgressDialog.dialog.setCanceledOnTouchOutside(false);
                TestProgressDialog.dialog.setCancelable(true);
                TestProgressDialog.dialog.setMessage(message);
            } else {
                progress.setMessage(message);
            }
            TestProgressDialog.dialog.show();
        }
        DialogHelper.dismiss();
        // With no core threads and a SynchronousQueue, each task starts a new thread unless one is
        // idle, and idle threads end after 60 s. The counter belongs to this factory, so thread
        // names restart at Task #1 on every call.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    public final AtomicInteger counter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "Task #" + counter.getAndIncrement());
                    }
                });
        // notifyResultListener also decides in closeTest whether the network is torn down.
        executor.execute(() -> closeTest(notifyResultListener));
    }

    /*
     * 关闭测试并退出程序
     */
    private void closeTest(boolean notifyResultListener) {
        // Order matters. The tester is stopped first, and the early exits then finish the UI
        // directly. Only otherwise is the network released according to the stage snapshot, before
        // the code 4 notice closes the screen.
        int localStage;
        IHandlerLikeNotify localHandler;
        if (SpeedTestHolder.tester != null) {
            DeviceUtils.logDebug("NewUiPresenter", "发送停止指令");
            SpeedTestHolder.tester.stopTest();
        }
        //关闭网卡，关闭pppoe
        if ((platformCompatible && notifyResultListener)) {
            DeviceUtils.logVerbose("NewUiPresenter", "关闭网卡");
            if (StExtraWifi.getInstance(context).isExtraWifiPowered()) {
                TestProgressDialog.dismissProgress();
                ((NewSpeedTestUi) ui).finish();
                return;
            }
        } else {
            TestProgressDialog.dismissProgress();
            ((NewSpeedTestUi) ui).finish();
            return;
        }


        // The stage is read once and later steps compare against this copy, except the stage-1
        // wait below, which polls the live value.
        localStage = SpeedTestState.currentStage;
        localHandler = notifyHandler;
        // Returns before any network teardown and before the code 4 notice.
        if (!NetworkConnector.enabled) {
            return;
        }
        //拨号信息获取成功了就要把pppoe关掉
        if (localStage == 34) {
            if (StNetMnger.getPPPoEState() == 1) {
                StNetMnger.stopPPPoEDial();
            }
        }
        // Stages 0, 2 and 34 mean setup is idle or has ended, so the card is disabled at once.
        // Stage 4 skips this, and stage 1 is handled by the wait below.
        if (localStage == 0 || localStage == 2 || localStage == 34) {
            StNetMnger.disableNcard();
        }
        //网络设置进行中：最多等待38秒，再关闭pppoe和网卡
        if (localStage == 1) {
            // Polls once a second, for up to 38 s, for setup to leave stage 1, then waits 2 s more
            // before stopping any dial and disabling the card. Example: if a result arrives after
            // 5 s, the loop breaks at timeOut 5 and teardown starts about 7 s after entry.
            int timeOut = 0;
            while (timeOut < 38) {
                if (SpeedTestState.currentStage != 1) {
                    break;
                }
                timeOut++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (StNetMnger.getPPPoEState() == 1) {
                StNetMnger.stopPPPoEDial();
            }
            StNetMnger.disableNcard();
        }

        // Sent through the same handler so the code 4 branch runs on the UI thread and closes the
        // screen. Because it is neither the PPPoE nor the DHCP code, it skips the sleep.
        localHandler.onNotify(4, -1, 0, null);
    }


    //开始配置网络
    public void startSpeedTest(SpeedTestParam testParam) {
        //按传参选择测试仪
        if (3700002 != testParam.regionNo) {
            // Each run replaces the shared tester, so stopTest in closeTest targets the latest
            // one. Region 3700002 selects ShanDongCMCC; any other region selects SpeedTestImpl.
            SpeedTestHolder.tester =  new SpeedTestImpl(context);//重置一个测试仪
        } else {
            SpeedTestHolder.tester =  new ShanDongCMCC(context);
        }
        // netJson is rebuilt on every run. A JSONException on either put is only printed and
        // leaves that key out.
        netJson = new JSONObject();
        try {
            netJson.put("userParam", testParam.userParamJsonObjectString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        netReady = false;
        //准备网络
        if (SpeedTestState.currentStage == 0) {
            // The stage moves to 1 only from 0, so a repeat call keeps whatever stage an earlier
            // run left instead of marking setup as in progress.
            SpeedTestState.currentStage = 1;
        }
        NetSetParam netSetParam = testParam.netSetParam;
        ((NewSpeedTestUi) ui).showMessage(701, "正在设置网络...", 0);
        try {
            netJson.put("netType", netSetParam.netType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (platformCompatible) {
            //网络拨号走库方法
            switch (netSetParam.netType) {
                case 0:
                    netConfig = SpeedTestOpenApi.getParamToDHCP();
                    break;

                case 1:
                    netConfig = SpeedTestOpenApi.getParamToPPPoe(netSetParam.pPPoeUserName, netSetParam.pPPoePassword);
                    break;

                case 2:
                    netConfig = SpeedTestOpenApi.getParamToStaticIP(netSetParam.staticIp, netSetParam.staticGateway, netSetParam.staticMask, netSetParam.dns);
                    break;

                case 3:
                    netConfig = new SpeedTestOpenApi.Netconfigurate();
                    break;
                default:
                    break;
            }

            try {
                // Results come back later through notifyHandler. An exception here is only
                // printed, so no failure message or button reset follows it.
                NetworkConnector.configureNetwork(context, platformCompatible, netConfig, netSetParam.netType, notifyHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For netType 3, the card is disabled unless the extra wifi is powered.
            if (netSetParam.netType == 3) {
                if (!StExtraWifi.getInstance(context).isExtraWifiPowered()) {
                    StNetMnger.disableNcard();
                }
            }

        } else {
            // Off the compatible platform only netType 3 is accepted. Types 0 to 2 show an error
            // and return before NetworkConnector is called, leaving netReady false.
            switch (netSetParam.netType) {
                case 0:
                case 1:
                case 2:
                    DeviceUtils.logError("NewUiPresenter", "手机测速，传参网络类型错误，netType = " + netSetParam.netType);
                    ((NewSpeedTestUi) ui).showMessage(0, "手机测速仅支持wifi", 901);
                    return;

                case 3:
                    netConfig = new SpeedTestOpenApi.Netconfigurate();
                    break;
                default:
                    break;
            }

            try {
                NetworkConnector.configureNetwork(context, platformCompatible, netConfig, netSetParam.netType, notifyHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public ResultCallback resultListener = new ResultCallback() {

        @Override
        public void onResult(int resultCode, UiDisplayInfo uiDisplay, SpeedResult speedResult, SpeedResultMbps displayMbps) {
            // Every call logs uiDisplay.center first, so uiDisplay must not be null for any result
            // code.
            DeviceUtils.logDebug("NewUiPresenter", "state= " + resultCode + "content = " + uiDisplay.center);
            switch (resultCode) {
                // Codes 0 and 1 are in-progress reports: secondNumber on the passed object rises
                // by one before each is shown. Codes 2 and 3 reset it to 0 when results arrive.
                case 0:
                case 1:
                    //正在测试中
                    displayMbps.secondNumber++;
                    ((NewSpeedTestUi) ui).onSpeedReport(resultCode, displayMbps);
                    break;
                case 2:
                case 3:
                    //出结果
                    displayMbps.secondNumber = 0;
                    ((NewSpeedTestUi) ui).onSpeedReport(resultCode, displayMbps);
                    break;
                case 10:
                    //测试结束
                    DeviceUtils.logVerbose("NewUiPresenter", "测速结束" + uiDisplay.end);
                    ((NewSpeedTestUi) ui).onSpeedReport(resultCode, displayMbps);
                    // uiDisplay.end is split on newlines into one label per line, and
                    // ListToggleTask with false then runs on the UI thread to show them. Example:
                    // an end text with two lines gives two labels.
                    ArrayList<String> contents = new ArrayList<>();
                    String[] messages = uiDisplay.end.split("\n");
                    for (int i = 0; i < messages.length; i++) {
                        contents.add(messages[i]);
                    }
                    NewSpeedTestUi mUi = (NewSpeedTestUi) ui;
                    mUi.labels = new ArrayList<>();
                    mUi.labels = contents;
                    mUi.runOnUiThread(new ListToggleTask(mUi, false));

                    break;
                case 161:
                case 226:
                    ((NewSpeedTestUi) ui).showMessage(1, uiDisplay.bottom, 902);
                    break;

                case 225:
                case 227:
                case 228:
                case 229:
                case 230:
                    //错误信息
                    ((NewSpeedTestUi) ui).showMessage(0, uiDisplay.end, resultCode);
                    if (!"".equals(uiDisplay.end)) {
                        ((NewSpeedTestUi) ui).showMessage(903, uiDisplay.end, resultCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
