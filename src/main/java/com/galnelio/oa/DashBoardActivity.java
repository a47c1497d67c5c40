/*
 * Runs a network speed test through the Nqdt SDK and shows it on a dashboard gauge and on average
 * and max labels for download and upload. onCreate copies order and location extras into the SDK
 * config. The start button offers a WiFi or a wired test, switches the WiFi radio to match
 * (waiting 10 seconds after any change), and then calls doSpeedTest. Live and final speeds from
 * the SDK callbacks are posted as Messages to myhandler and drawn by handleCallback, while finish
 * and error use runOnUiThread. isWorking and the start button's state keep tests from overlapping,
 * and onDestroy turns WiFi back on if it is off.
 */
package com.galnelio.oa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anderson.dashboardview.view.DashboardView;
import com.galtaria.qaqc.nqdt.NqdtConfig;
import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.interfaces.SpeedTestTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.ISpeedTestCallBack;
import com.galtaria.qaqc.nqdt.interfaces.impl.SpeedTestTaskImpl;
import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedAndGroupDetectResult;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;
import com.galnelio.oa.utils.ToastUtils;
import com.lib.RockActivity;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DashBoardActivity extends RockActivity {
    private DashboardView dashboardView;
    private TextView downAvg, downMax, upAvg, upMax;
    /**
     * maxNum is the gauge's full-scale value: a live speed v becomes v / maxNum * 100 percent, so
     * 250 gives 25.
     */
    private int minNum = 0, maxNum = 1000;
    /**
     * Message codes for handleCallback. The "-ing" codes carry one live value under "v", and the
     * completed codes carry "avg" and "max".
     */
    private final int WHAT_onDownloading = 0x00;
    private final int WHAT_onDownload = 0x01;
    private final int WHAT_onUploading = 0x02;
    private final int WHAT_onUpload = 0x03;
    /**
     * Set to true by doSpeedTest and cleared only by setStartBtnEnable.
     */
    private boolean isWorking = false;
    /**
     * parseW fills these from the WiFi result: a single-band or dual-band label, plus a WIFI4 or
     * WIFI5 suffix for standards 4 and 5.
     */
    private String freq = "";
    private int wifistandard = 0;

    /**
     * Copied from the intent extras in onCreate. All of them configure the SDK, and tel, city and
     * orderId also build each test task.
     */
    private String orderId, userSign, tel, province, city, address, uploadUrl;
    /**
     * All of these permissions are checked together before a test; if any one is missing, no test
     * runs.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private View startBtn;
    /**
     * speedTestResult is static: it is cleared when a test starts and set in onFinish, so it holds
     * the last completed result. netType records the chosen mode, "wifi" or "wired".
     */
    public static SpeedAndGroupDetectResult speedTestResult = null;
    public static String netType = "";
    private SpeedTestTask speedTestTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        downAvg = (TextView) findViewById(R.id.downAvg);
        downMax = (TextView) findViewById(R.id.downMax);
        upAvg = (TextView) findViewById(R.id.upAvg);
        upMax = (TextView) findViewById(R.id.upMax);
        dashboardView = (DashboardView) findViewById(R.id.dashboardView);
        dashboardView.setInterpolator(new LinearInterpolator());
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        userSign = intent.getStringExtra("userSign");
        tel = intent.getStringExtra("tel");
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        address = intent.getStringExtra("address");
        uploadUrl = intent.getStringExtra("uploadUrl");
        // The SDK is configured here, before any test task can be created by the start button.
        initalizeNqdt(userSign, tel, province, city, address, uploadUrl);
        startBtn = findViewById(R.id.doSpeedTest);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.this);
                ListView listView = new ListView(DashBoardActivity.this);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("Wifi测速");
                arrayList.add("有线测速");
                final AlertDialog dialog = builder.create();
                listView.setAdapter(new ArrayAdapter<String>(DashBoardActivity.this, android.R.layout.simple_list_item_1, arrayList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The button is disabled as soon as a mode is picked; setStartBtnEnable
                        // re-enables it on finish, on error or when permission is missing.
                        setStartBtnDisable();
                        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        // Position 0 is the WiFi entry, matching the order the list was filled in.
                        if (position == 0) { // wifi
                            netType = "wifi";
                            if (wifiManager.isWifiEnabled()) {
                                doSpeedTest();
                            } else {
                                // Turning the radio on takes effect later, so the test is delayed
                                // a fixed 10 seconds on a background thread and then started back
                                // on the UI thread, where doSpeedTest touches views.
                                wifiManager.setWifiEnabled(true);
                                showToast(DashBoardActivity.this, "正在开启WiFi");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(10000);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    doSpeedTest();
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        } else {  //有线
                            netType = "wired";
                            // For a wired test, WiFi is switched off so the test does not run over
                            // WiFi, with the same 10-second wait before starting.
                            if (wifiManager.isWifiEnabled()) {
                                wifiManager.setWifiEnabled(false);
                                showToast(DashBoardActivity.this, "正在关闭WiFi");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(10000);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    doSpeedTest();
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                doSpeedTest();
                            }
                        }
                        // The dialog closes right after a choice, even while a delayed test is
                        // still pending.
                        dialog.dismiss();
                    }
                });
                dialog.setView(listView);
                dialog.show();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // speedTestTask stays null until doSpeedTest has built a task, so tapping
                    // cancel before any test throws, and the catch closes the activity instead.
                    speedTestTask.cancel();
                } catch (Exception e) {
                    finish();
                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so SDK callback threads can call it too.
     */
    private void showToast(final DashBoardActivity dashBoardActivity, final String msg) {
        dashBoardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(dashBoardActivity, msg);
            }
        });
    }


    protected void handleCallback(Message msg, String context) {
        // Three fixed decimals, so 12.3456 is shown as "12.346" and 5 as "5.000".
        DecimalFormat decimalFormat = new DecimalFormat("#0.000");
        switch (msg.what) {
            case WHAT_onDownloading:
            case WHAT_onUploading:
                // 更新实时速率
                Bundle bd1 = msg.getData();
                // For example, v = 250 with maxNum = 1000 gives per = 25.0, the percent passed to
                // the gauge.
                final double per = ((bd1.getDouble("v") / maxNum) *100) ;
                try {
                    // setAnimator is looked up on DashboardView's own class and called with the
                    // percent. Any exception is only printed, so the needle simply stays where it
                    // is.
                    Class<?> clz = dashboardView.getClass();
                    Method m = clz.getDeclaredMethod("setAnimator", float.class);
                    m.setAccessible(true);// 设置private 可访问进行操作
                    m.invoke(dashboardView,(float)per);// 通过反射设置仪表盘指针
               } catch (Exception e) {
                   e.printStackTrace();
               }
                break;
            case WHAT_onDownload:
                final Bundle bd = msg.getData();
                downAvg.setText(decimalFormat.format(bd.getDouble("avg")));
                downMax.setText(decimalFormat.format(bd.getDouble("max")));
                break;
            case WHAT_onUpload:
                final Bundle bd2 = msg.getData();
                upAvg.setText(decimalFormat.format(bd2.getDouble("avg")));
                upMax.setText(decimalFormat.format(bd2.getDouble("max")));
                break;
            default:
                break;
        }
    }

    public void doSpeedTest() {
        // A second call while a test is running returns at once, for example when a delayed start
        // fires during an active test.
        if (isWorking) {
            return;
        }

        // The previous result, labels and needle are reset before the new test so that stale
        // values are not shown.
        speedTestResult = null;
        downAvg.setText("-");
        downMax.setText("-");
        upAvg.setText("-");
        upMax.setText("-");
        isWorking = true;
        dashboardView.setPercent(0);
        if (AndPermission.hasPermissions(this, PERMISSIONS)) {
            // 有了权限使用测速
            speedTestTask = new SpeedTestTaskImpl(tel, city, "", orderId, "3");
            speedTestTask.startSpeedTest(new ISpeedTestCallBack() {
                @Override
                public void onError(Exception e) {
                    android.util.Log.e("doSpeedTest", "检测失败 onError: " + e.getMessage());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStartBtnEnable();
                        }
                    });

                }

                @Override
                public <T> void onDetectItemResult(T t) {
                    // Item results are dispatched by runtime type: WiFi results go to parseW and
                    // link results to parseLink, and any other type is ignored.
                    if (t instanceof WiFiDetectResult) {
                        parseW((WiFiDetectResult) t);
                    }
                    if (t instanceof LinkDetectResult) { //链路检测结果
                        android.util.Log.e("doSpeedTest", "onDetectItemResult:  链路检测结果");
                        parseLink((LinkDetectResult) t);
                    }
                }

                @Override
                public void onGroupResult(GroupDetectResult groupDetectResult) {
                    android.util.Log.e("doSpeedTest", "onGroupResult:  内网检测完成");
                }

                @Override
                public void onProgress(double progress) {
                    android.util.Log.d("doSpeedTest", "onProgress: " + progress);
                }

                @Override
                public void onDownloading(double avg) {
                    android.util.Log.d("doSpeedTest", "onDownloading: 实时下载速率" + avg);
                    // Each live sample becomes a WHAT_onDownloading message, so the needle is
                    // moved by handleCallback rather than by this thread.
                    Message msg = new Message();
                    msg.what = WHAT_onDownloading;
                    Bundle bd = new Bundle();
                    bd.putDouble("v", avg);
                    msg.setData(bd);
                    myhandler.sendMessage(msg);
                }

                @Override
                public void onUploading(double avg) {
                    android.util.Log.d("doSpeedTest", "onUploading: 实时上传速率" + avg);

                    Message msg = new Message();
                    msg.what = WHAT_onUploading;
                    Bundle bd = new Bundle();
                    bd.putDouble("v", avg);
                    msg.setData(bd);
                    myhandler.sendMessage(msg);
                }

                @Override
                public void onDownload(final double avg, final double max) {
                    android.util.Log.d("doSpeedTest", "onDownload:  下行测速完成" + max);
                    // 由于onDownload 和 handleMessage 运行在不同线程中
                    // 需要用handler方式异步通知
                    Message msg = new Message();
                    msg.what = WHAT_onDownload;
                    Bundle bd = new Bundle();
                    bd.putDouble("avg", avg);
                    bd.putDouble("max", max);
                    msg.setData(bd);
                    myhandler.sendMessage(msg);
                }

                @Override
                public void onUpload(final double avg, final double max) {
                    android.util.Log.d("doSpeedTest", "onUpload:  上行测速完成" + max);
                    Message msg = new Message();
                    msg.what = WHAT_onUpload;
                    Bundle bd = new Bundle();
                    bd.putDouble("avg", avg);
                    bd.putDouble("max", max);
                    msg.setData(bd);
                    myhandler.sendMessage(msg);
                }

                @Override
                public void onFinish(SpeedAndGroupDetectResult result) {
                    android.util.Log.d("doSpeedTest", "onFinish:  测试完成");
                    // The result is stored before the UI work is posted; on the UI thread the
                    // needle returns to zero and the button is re-enabled.
                    speedTestResult = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dashboardView.setPercent(0);
                            setStartBtnEnable();
                            showToast(DashBoardActivity.this, "测速完成");
                        }
                    });

                }
            });

        } else {
            // Without the permissions, setStartBtnEnable still runs, which also clears isWorking
            // so that a later attempt is possible.
            Toast.makeText(this, "未授权", Toast.LENGTH_SHORT).show();
            setStartBtnEnable();
        }
    }

    /**
     * This is the only place isWorking is cleared, so every path that ends a test must call it or
     * doSpeedTest stays blocked.
     */
    private void setStartBtnEnable() {
        startBtn.setClickable(true);
        startBtn.setFocusable(true);
        startBtn.setBackgroundResource(R.drawable.btn_gradual_blue);
        isWorking = false;
    }

    /**
     * Only changes how the button looks and responds; isWorking is set separately by doSpeedTest.
     */
    private void setStartBtnDisable() {
        startBtn.setClickable(false);
        startBtn.setFocusable(false);
        startBtn.setBackgroundResource(R.drawable.btn_gradual_grey);
    }

    private void parseW(WiFiDetectResult wiFiDetectResult) {
        // -90 dBm is the threshold for the log: -85 is logged as good and -95 as weak.
        int rssi = wiFiDetectResult.getConnectionDetail().getLevel();
        if (rssi < -90) {
            android.util.Log.e("parseW", rssi + "dbm (当前信号较弱)");
        } else {
            android.util.Log.e("parseW", rssi + "dbm (当前信号良好)");
        }
        wifistandard = wiFiDetectResult.getConnectionDetail().getWifiStand();
        String mac = wiFiDetectResult.getConnectionDetail().getBSSID();  //路由器MAC
        int chl = wiFiDetectResult.getConnectionDetail().getWiFiChannel().getChannel();  // 当前信道
        int badchl = wiFiDetectResult.getCoChanelInterferenceCnt();  // 同频干扰信道数目
        // A channel number above 14 is treated as 5 GHz, and the optimal 5 GHz channels are logged
        // as a comma list.
        if (chl > 14) { // 5G
            // 找到5G最优信道
            android.util.Log.e("parseW", "5G频率下" + chl + "信道的有" + (badchl) + "条");
            List<WiFiChannel> wlist5g = wiFiDetectResult.getOptimalWiFiChannelListG5();  // 5G最优信道
            String cinfo = "";
            for (WiFiChannel channel : wlist5g) {
                cinfo += channel.getChannel() + ", ";
            }
            android.util.Log.e("parseW", cinfo);
        } else { // 2.4G
            android.util.Log.e("parseW", "2.4G频率下" + chl + "信道的有" + (badchl) + "条");
            int badNum = wiFiDetectResult.getCoChanelInterferenceCnt();  // 同频干扰信道数目
            // When more than 4 channels interfere, the optimal 2.4 GHz channels are logged and 1,
            // 6 and 11 are repeated as preferred; for example, optimal 1, 3, 6 logs
            // "1,3,6,优先推荐:1,6,".
            if (badNum > 4) {
                // 同频干扰信道
                List<WiFiChannel> bestchls = wiFiDetectResult.getOptimalWiFiChannelListG2();
                StringBuilder sb = new StringBuilder();
                StringBuilder besttjsb = new StringBuilder();  // 2.4G仅推荐1,6,11信道
                for (WiFiChannel wc : bestchls) {
                    sb.append(wc.getChannel()).append(",");
                    if (wc.getChannel() == 1 || wc.getChannel() == 6 || wc.getChannel() == 11) {
                        besttjsb = besttjsb.append(wc.getChannel()).append(",");
                    }
                }
                sb.append("优先推荐:").append(besttjsb.toString());
                android.util.Log.e("parseW", sb.toString());
            } else {
                android.util.Log.e("parseW", "当前信道质量良好");
            }
        }
        // WlanType 2 is labelled dual-band and anything else single-band; standards other than 4
        // and 5 get no suffix.
        if (wiFiDetectResult.getWlanType() == 2) {
            freq = "双频";
        } else {
            freq = "单频";
        }
        if (wifistandard == 4) {
            freq += " WIFI4";
        }
        if(wifistandard == 5) {
                freq += " WIFI5";
        }
    }

    /**
     * 解析链路检测结果
     */
    private void parseLink(LinkDetectResult result) {
        if (result != null) {
            // A negative network mode marks a failed link test, and nothing else is reported.
            if (result.getNetworkMode() < 0) {
                showToast(this,"链路检测失败，请确认是否家宽WiFi环境");
                return;
            }
        }
        Log.d("parseLink", "parseLink: ");
        // A gateway delay of -1 means no gateway was found; the router delay is reported instead,
        // and the gateway figures are skipped.
        if(result.getGatewayDelay() == -1F) {
            showToast(this,"未检测到网关，请确认是否移动家宽环境");
            showToast(this,"路由时延" + result.getRouterDelay() + "ms");
            return;
        }
        showToast(this,"网关时延" + result.getGatewayDelay() + "ms");
        showToast(this,"网关时延" + result.getGatewayDelay() + "ms");
        showToast(this,"网关丢包" + result.getGatewayPkLoss()+"%");
    }

    public void initalizeNqdt(String userSign, String tel, String province, String city, String address, String uploadUrl) {
        // The config is built from the launch extras and applied before initSdk, with this
        // activity as the context.
        NqdtConfig config = new NqdtConfig.Builder()
                .userSign(userSign)
                .tel(tel)
                .province(province)
                .city(city)
                .address(address)
                .uploadUrl(uploadUrl)
                .build();
        NqdtSDK.setNeqtConfig(config);
        NqdtSDK.initSdk(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns WiFi back on if it is off when the screen closes, for example after a wired test
        // switched it off.
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
