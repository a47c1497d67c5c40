/*
 * Runs the speed-test screen: a speedometer, a three-line chart, average and peak figures for
 * download and upload, a status line and start/return buttons. onCreate builds the views, reads a
 * JSON test parameter from the launching intent and asks SpeedTestPresenter to start a test.
 * Results arrive through onSpeedReport, which turns each report kind into a phase number and
 * queues handleSpeedData on a one-thread executor. That worker adds one chart point per reported
 * second, then nine jittered points 100 ms apart, and hands list changes and redraws to the UI
 * thread, so reports are drawn in arrival order. The phase field, the entry lists and the static
 * resumed flag are the state shared by report handling, resetUi and the worker; resetUi runs
 * before each start so the chart and phase begin again from zero.
 */
package com.ralvivan.senterspeedlib.newui;

import app.common.log.DeviceUtils;
import app.speedtest.ui.DialogHelper;
import app.speedtest.ui.TestProgressDialog;
import app.speedtest.config.SpeedTestState;
import app.speedtest.impl.SpeedTestHolder;
import app.speed.ui.listeners.ActionTag;
import app.speed.ui.listeners.ExitClickListener;
import app.speed.ui.listeners.ListToggleTask;
import app.speed.ui.listeners.ResultTag;
import app.speed.ui.listeners.SpeedTestPresenter;
import app.speed.ui.listeners.ThreadSettingsClickListener;
import app.speedtest.nodes.NodeAdapter;
import app.lib.speed.util.SettingsUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.bean.SpeedResultMbps;
import com.ralvivan.senterspeedlib.bean.SpeedTestParam;
import com.ralvivan.senterspeedlib.tool.JsonUtil;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Passed to SpeedTestPresenter as itself for all three constructor arguments; the presenter field
 * is typed ResultTag and is cast back to SpeedTestPresenter wherever its fields or methods are
 * needed.
 */
public class NewSpeedTestUi extends AppCompatActivity implements ActionTag {
    public LineChart chart;
    /**
     * Dataset index 0 is the model baseline, 1 download and 2 upload; refreshChartData fetches
     * them back by these indices, so the order in which it builds LineData must stay fixed.
     */
    public LineDataSet modelDataSet;
    public LineDataSet downloadDataSet;
    public LineDataSet uploadDataSet;
    /**
     * Chart points per reported second and also the divisor for the pause between synthesized
     * points: 10 gives x = (second-1)*10 for each real reading and a 1000/10 = 100 ms pause.
     */
    public int samplesPerSecond=10;//每秒钟测量结果的数据个数
    /**
     * Read by the blink listener each time an animation ends; once true, a blinking icon stops
     * re-arming itself.
     */
    public boolean animationStopped=false;//动画是否停止
    public SpeedView speedometer;//仪表盘
    public TextView downAvgText;//下行平均结果
    public TextView downMaxText;//下行最高结果
    public TextView upMaxText;//上行最高结果
    public TextView upAvgText;//上行平均结果
    public ImageView upIcon;
    public ImageView downIcon;
    public ArrayList<String> labels;
    /**
     * Backing lists for the three datasets; appends and clears show on the chart only after
     * refreshChartData passes the lists in again.
     */
    public ArrayList<Entry> modelEntries;
    public ArrayList<Entry> downEntries;
    public ArrayList<Entry> upEntries;
    public TextView stateText;//测试状态文本显示

    public SpeedTestParam testParam;
    /**
     * Static, so shared by every instance; the worker's synthesis loops check it before each 100
     * ms step and stop adding points while the screen is paused.
     */
    public static boolean resumed = true; // 界面是否是激活状态

    public YAxis leftAxis;

    public LinearLayout downSpeedLayout;
    public LinearLayout upSpeedLayout;
    public LinearLayout cutOffLineLayout;
    public Button startButton;
    public Button returnButton;
    public Context context;

    private final  String TAG = " CubicLineChartActivity";

    public final NodeAdapter adapter = new NodeAdapter();;

    public RecyclerView recyclerView;
    public View headView;

    public ImageView exitIcon;

    public ImageView backIcon;

    /**
     * Set to 1 by screenReceiver when the screen goes off; stays 0 until then.
     */
    public int screenOffFlag = 0;// 屏幕变暗标识
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * hint toast.
     */
    public long lastBackPressTime; // 记录两次点击返回键时间间隔
    /**
     * One thread, so handleSpeedData runs execute one at a time in submission order; each download
     * or upload report occupies it for about 900 ms while its extra points are paced.
     */
    public ExecutorService workExecutor; // 创建一个固定大小的线程池
    public ResultTag presenter;

    /**
     * Registered in onCreate for both screen-on and screen-off, but acts only on screen-off: it
     * sets the flag and asks the presenter to shut the test down asynchronously.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                DeviceUtils.logError(TAG, "屏灭了");
                screenOffFlag = 1;// 置标识位为1
                ((SpeedTestPresenter) presenter).shutdownAsync(true);
            }
        }
    };

    /**
     * The executor is created here rather than in onCreate, so it exists before any report can be
     * posted.
     */
    public NewSpeedTestUi(){
        workExecutor = Executors.newSingleThreadExecutor();
    }



    /**
     * Order matters here: every view that resetUi touches (chart, result texts, state text,
     * speedometer) is looked up before resetUi runs, and the presenter exists before the intent's
     * parameter is handed to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 解决屏幕变暗的问题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.newspeedtestui);
        context = this;

        // 注册屏幕接收器
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_SCREEN_ON);
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(screenReceiver, intent);

        presenter = new SpeedTestPresenter(this,this,this);

        startButton = findViewById(R.id.buttonStart);
        returnButton = findViewById(R.id.buttonReturn);
        downAvgText = findViewById(R.id.downAvg);
        downMaxText = findViewById(R.id.downMax);
        upMaxText = findViewById(R.id.upMax);
        upAvgText = findViewById(R.id.upAvg);
        downIcon = findViewById(R.id.imgDown);
        upIcon = findViewById(R.id.imgUp);

        Typeface robotoCondensedLight = ResourcesCompat.getFont(this, R.font.robotocondensedlight);
        downAvgText.setTypeface(robotoCondensedLight);
        downMaxText.setTypeface(robotoCondensedLight);
        upAvgText.setTypeface(robotoCondensedLight);
        upMaxText.setTypeface(robotoCondensedLight);
        stateText = findViewById(R.id.tv_state);

        // Created before the chart is set up so the first refreshChartData, reached through
        // resetUi, can wrap them.
        modelEntries = new ArrayList<>();
        downEntries = new ArrayList<>();
        upEntries = new ArrayList<>();

        chart =  findViewById(R.id.chart1);
        // Zero offsets plus disabled axes, description and legend let the lines fill the whole
        // chart; touch, drag and scale are off, so the chart only displays.
        chart.setViewPortOffsets(0f, 0f, 0f, 0f);
        chart.setBackgroundColor(getResources().getColor(R.color.speedBack));
        chart.getXAxis().setEnabled(false);

        {
            leftAxis = chart.getAxisLeft();
            // Keeps the value range starting at 0 Mbps even though the axis itself is hidden
            // below.
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setDrawGridLines(false);
        }

        chart.getDescription().setEnabled(false);

        chart.setTouchEnabled(false);

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);
        chart.setMaxHighlightDistance(3000);

        XAxis x = chart.getXAxis();
        x.setEnabled(false);

        YAxis y = chart.getAxisLeft();
        y.setEnabled(false);

        y = chart.getAxisRight();//取右边框的轴
        y.setEnabled(false);// 隐藏右边Y轴

        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.invalidate();

        speedometer = findViewById(R.id.awesomeSpeedometer);
        speedometer.setUnit("Mbps");
        speedometer.setTextSize(35f);

        Typeface robotoCondensedLightItalic = ResourcesCompat.getFont(this, R.font.robotocondensedlightitalic);
        speedometer.setTextTypeface(robotoCondensedLightItalic);
        // Dial range 0 to 1000, in the Mbps unit set above; the high, medium and low colours below
        // all use the same resource, so the ring does not change colour with speed.
        speedometer.setMaxSpeed(1000);
        speedometer.setSpeedometerWidth(60);
        speedometer.setCenterCircleColor(context.getResources().getColor(R.color.cornflowerbluetrance));
        speedometer.setMarkColor(Color.WHITE);

        speedometer.setTextColor(Color.WHITE);
        speedometer.setUnitTextColor(Color.WHITE);
        speedometer.setSpeedTextColor(Color.WHITE);

        speedometer.setSpeedTextTypeface(robotoCondensedLightItalic);

        speedometer.setIndicatorColor(Color.WHITE);//指针


        speedometer.setSpeedTextSize(60f);
        speedometer.setUnitTextSize(60f);




        speedometer.setHighSpeedColor(context.getResources().getColor(R.color.cornflowerbluetrance));
        speedometer.setMediumSpeedColor(context.getResources().getColor(R.color.cornflowerbluetrance));
        speedometer.setLowSpeedColor(context.getResources().getColor(R.color.cornflowerbluetrance));


        //listview
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        headView = getLayoutInflater().inflate(com.ralvivan.senterspeedlib.R.layout.head_view,recyclerView, false);
        recyclerView.setAdapter(adapter);

        //返回按钮
        exitIcon = findViewById(R.id.imageView2);
        backIcon =  findViewById(R.id.imageView_back);
        exitIcon.setOnClickListener(new ThreadSettingsClickListener(this));
        backIcon.setOnClickListener(new ExitClickListener(this));

        downSpeedLayout =  findViewById(R.id.id_speedText_down);
        upSpeedLayout =  findViewById(R.id.id_speedText_up);
        cutOffLineLayout = findViewById(R.id.cutOfLine);

        // With no chart data yet, this builds the three styled datasets, fills the result texts
        // with "-" and sets phase to 1.
        resetUi();

        Bundle extras = getIntent().getExtras();
        // The parameter arrives as a JSON string extra under "speedTestParam"; a missing bundle
        // and a missing extra both leave paramJson null.
        String paramJson = extras == null ? null : (String) extras.get("speedTestParam");
        DeviceUtils.logDebug(TAG, "onCreate: 传参 = "+paramJson );
        // Without a parameter the start button is disabled, so no test can be started from it;
        // otherwise the parsed parameter starts a test at once.
        if(paramJson == null){
            ToastUtils.showLong("无效参数");
            startButton.setEnabled(false);
        }else {
            testParam = JsonUtil.stringToObj(paramJson,SpeedTestParam.class);
            ((SpeedTestPresenter) presenter).startSpeedTest(testParam);
            int regionNumber = testParam.regionNo;
            updateLayoutByType();
        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes network changes recorded in SpeedTestState: Wi-Fi is switched back on when
        // enabled was set, and mobile data is re-enabled by broadcast when active was set; each
        // flag is cleared so the step runs once.
        if(SpeedTestState.enabled){
            SpeedTestState.enabled = false;
            NetworkUtils.setWifiEnabled(true);
        }
        if(SpeedTestState.active){
            Intent onGprsIntent = new Intent("senter.system.action.CHANGE_DATA_STATE");
            SpeedTestState.active = false;
            onGprsIntent.putExtra("ENABLE", true);
            sendBroadcast(onGprsIntent);
        }

        unregisterReceiver(screenReceiver);

        // Closes any prompt or progress dialog still showing so none outlives the activity.
        DialogHelper.dismiss();
        TestProgressDialog.dismissProgress();
    }

    public final void resetUi(){
        runOnUiThread(new ListToggleTask(this, true));
        //清除折线图上报的数据
        modelEntries.clear();
        downEntries.clear();
        upEntries.clear();
        refreshChartData();
        downAvgText.setText("-");
        downMaxText.setText("-");
        upAvgText.setText("-");
        upMaxText.setText("-");
        stateText.setText("");

        // Back to 1 so onSpeedReport treats the next report as the first of a test.
        phase = 1;
        // Drops the needle to 0 over 10 ms; tremble is switched off so it stays still there.
        speedometer.speedTo(0,10);

        speedometer.setWithTremble(false);
    }

    public final void updateLayoutByType(){
        // Type 0 shows only the download figures, 1 only upload, any other value both plus the
        // divider line; it reads SpeedTestHolder.tester, which must be set before this runs.
        if(SpeedTestHolder.tester.getTestUpDownType() == 0){
            downSpeedLayout.setVisibility(View.VISIBLE);
            upSpeedLayout.setVisibility(View.GONE);
            cutOffLineLayout.setVisibility(View.GONE);

        }else if(SpeedTestHolder.tester.getTestUpDownType() == 1){
            downSpeedLayout.setVisibility(View.GONE);
            upSpeedLayout.setVisibility(View.VISIBLE);
            cutOffLineLayout.setVisibility(View.GONE);
        }else {
            downSpeedLayout.setVisibility(View.VISIBLE);
            upSpeedLayout.setVisibility(View.VISIBLE);
            cutOffLineLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 未在测速时按当前设置组装参数并开始测速
     */
    public void requestSpeedTest(int code, String message) {
        SpeedTestPresenter speedTestPresenter = (SpeedTestPresenter) presenter;
        // Starts nothing while the presenter reports a test in progress; the layout is still
        // refreshed at the end in every case.
        if (!speedTestPresenter.testing) {
            try {
                if (speedTestPresenter.netReady) {
                    // Thread counts come from saved settings, defaulting to 8 for download and 15
                    // for upload, and go into the presenter's netJson, the request handed to the
                    // tester; the IMEI is added only for a PDA.
                    int threadNumber = SettingsUtils.getInt(speedTestPresenter.context, "threadNumber", 8);
                    int threadNumberUp = SettingsUtils.getInt(speedTestPresenter.context, "threadNumberUp", 15);
                    speedTestPresenter.netJson.put("threadNumber", threadNumber);
                    speedTestPresenter.netJson.put("threadNumberUp", threadNumberUp);
                    speedTestPresenter.netJson.put("isPda", speedTestPresenter.isPda);
                    if (speedTestPresenter.isPda) {
                        speedTestPresenter.netJson.put("pdaImei", SpeedTestOpenApi.getIMEI());
                    }
                    DeviceUtils.logDebug("NewUiPresenter", JsonUtil.objToString(speedTestPresenter.netJson));
                    ((NewSpeedTestUi) speedTestPresenter.ui).showMessage(700, "正在获取服务器资源...", 0);
                    SpeedTestHolder.tester.startTestSpeed(speedTestPresenter.netJson, speedTestPresenter.resultListener);
                } else {
                    // When the network is not ready, code 1 shows the notice as a toast and no
                    // test starts.
                    ActionTag view = speedTestPresenter.ui;
                    String text = speedTestPresenter.context.getString(R.string.key_pleaseSetNetWork);
                    ((NewSpeedTestUi) view).showMessage(1, text, 900);
                }
            } catch (Exception e) {
                // Any failure while building or sending the request becomes a toast with the
                // parameter-error text.
                DeviceUtils.logError("NewUiPresenter", e.toString());
                e.printStackTrace();
                ActionTag view = speedTestPresenter.ui;
                String text = speedTestPresenter.context.getString(R.string.key_param_err_order_send_false);
                ((NewSpeedTestUi) view).showMessage(1, text, 900);
            }
        }
        updateLayoutByType();
    }


    /**
     * 根据测速类型判断该怎么更新UI元素
     */
    private void handleSpeedData(int type,final SpeedResultMbps report) {
        // Type 1 builds a flat baseline at y = 20 covering the whole test, e.g. testTime 10 gives
        // 10*10 = 100 points at x 0..99, so the x range is set before any speed point arrives; the
        // adds happen on the worker, only the redraw goes to the UI thread.
        if(type == 1){

            for (int i = 0; i < report.testTime* samplesPerSecond; i++) {
                modelEntries.add(new Entry( i, 20));
            }

            runOnUiThread(() -> refreshChartData());


        } if(type == 2){

            float res = report.currentSpeed;

            // x of this second's real point is (secondNumber-1)*samplesPerSecond: second 3 gives 2
            // + 2*9 = 20, second 1 gives 0 and skips the multiply, second 0 would give -1.
            int before = report.secondNumber- 1;
            if(before>0){
                before+=(before)*(samplesPerSecond-1);
            }

            DeviceUtils.logDebug(TAG, "setData: result"+report.avgSpeed+"  "+report.secondNumber);
            DeviceUtils.logDebug(TAG, "向数组中压入数据，用于画图"+before+" "+res);

            final Entry downFirst = new Entry(before,  res);
            // The reading is appended and the needle and figures updated in one UI runnable, so
            // updateDownloadResult's last-entry lookup sees this point.
            runOnUiThread(()->{ downEntries.add(downFirst); updateDownloadResult(report); });

            //每隔100ms制造假数据
            for(int i= 1;i<samplesPerSecond;i++){

                // Stops early when the screen is paused or the thread is interrupted, leaving that
                // second with fewer than samplesPerSecond points.
                if(!resumed){
                    break;
                }
                try {
                    Thread.sleep(1000/samplesPerSecond);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                // Synthetic value between currentSpeed and 1.1 times currentSpeed, e.g. 50 Mbps
                // gives 50 to 55; these points shape the curve only and leave the needle and texts
                // alone.
                float res1 = report.currentSpeed  + (float) Math.random() * (report.currentSpeed) * 0.1f ;
                final Entry downPoint = new Entry(before + i, res1);
                runOnUiThread(()->{ downEntries.add(downPoint); refreshDownloadChart(); });
            }

        } if(type == 3){
            // Finishing touches views, so it is posted to the UI thread.
            runOnUiThread(()->finishDownloadTest());
        }

        if(type== 4){

            // Same x formula as download, held as a float and cast to int for each Entry: second 2
            // gives x 10, then 11..19 for the synthetic points.
            float before = report.secondNumber -1;

            if(before>0) before+=(before)*(samplesPerSecond-1);

            float res1 = report.currentSpeed;
            final Entry upFirst = new Entry((int) before, res1);
            runOnUiThread(()->{ upEntries.add(upFirst); updateUploadResult(report); });

            //每隔100ms制造假数据
            for(int i= 1;i<samplesPerSecond;i++){

                if(!resumed){
                    break;
                }
                try {
                    Thread.sleep(1000/samplesPerSecond);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                float res2 = report.currentSpeed  + (float) Math.random() * (report.currentSpeed) * 0.1f ;
                final Entry upPoint = new Entry((int) (before + i), res2);
                runOnUiThread(()->{ upEntries.add(upPoint); refreshUploadChart(); });
            }
        }
        if(type == 5){

            // Type 5 only stops the upload blink; no point is added.
            runOnUiThread(()->finishUploadTest());
        }
    }

    /**
     * Stops the download icon's blink and eases the needle back to 0 over 2 s; animationStopped
     * also keeps any other blinking icon from re-arming.
     */
    private void finishDownloadTest(){

        animationStopped=true;
        DeviceUtils.logDebug(TAG, "setData: stop3 =  "+animationStopped);
        downIcon.clearAnimation();

        DeviceUtils.logDebug(TAG, "run: 下行测完，表盘归0");
        speedometer.speedTo(0f,2000);
    }

    /**
     * The needle is left at the last upload reading.
     */
    private void finishUploadTest(){
        animationStopped=true;
        DeviceUtils.logDebug(TAG, "setData: stop5 =  "+animationStopped);
        upIcon.clearAnimation();
    }

    /**
     * Restarts the download blink for each reading, moves the needle to the newest download point
     * over 2 s and prints average and peak with two decimals; Locale.ENGLISH keeps a dot
     * separator, e.g. 93.456 becomes "93.46". The reading must be appended first, or get(size-1)
     * fails on an empty list.
     */
    private void updateDownloadResult(SpeedResultMbps report){
        startBlinkAnimation(downIcon);
        refreshChartData();
        speedometer.speedTo(downEntries.get(downEntries.size() - 1).getY(),2000);
        downAvgText.setText(String.format(Locale.ENGLISH, "%.2f", report.avgSpeed));
        downMaxText.setText(String.format(Locale.ENGLISH, "%.2f", report.maxSpeed));
    }

    /**
     * Same steps as the download version, applied to the upload icon, points and texts.
     */
    private void updateUploadResult(SpeedResultMbps report){
        DeviceUtils.logDebug(TAG, "setData: stop4 =  "+animationStopped);
        startBlinkAnimation(upIcon);
        refreshChartData();
        speedometer.speedTo(upEntries.get(upEntries.size() - 1).getY(),2000);
        upAvgText.setText(String.format(Locale.ENGLISH, "%.2f", report.avgSpeed));
        upMaxText.setText(String.format(Locale.ENGLISH, "%.2f", report.maxSpeed));

    }

    private void refreshDownloadChart(){
        refreshChartData();
    }
    private void refreshUploadChart(){
        refreshChartData();
    }

    /**
     * Loads the alpha animation afresh on each call and, when a run ends, starts another on the
     * same icon unless animationStopped is true, so the blink repeats until a finish step sets the
     * flag; each start replaces the icon's current animation.
     */
    public final Animation startBlinkAnimation(ImageView icon){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                DeviceUtils.logDebug(TAG, "onAnimationStart: ");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DeviceUtils.logDebug(TAG, "onAnimationEnd: ");

                if(!animationStopped){
                    startBlinkAnimation(icon);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                DeviceUtils.logDebug(TAG, "onAnimationRepeat: ");
            }
        });
        icon.startAnimation(animation);
        return animation;
    }

    /**
     * The first call, with no chart data, builds the three styled datasets around the entry lists
     * and installs them; later calls fetch them by index and swap in the current lists, then
     * notify both the data object and the chart before invalidating so new points are measured and
     * drawn. Run it on the UI thread.
     */
    public final void refreshChartData() {

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            modelDataSet = chart.getData().getDataSetByIndex(0);
            downloadDataSet = chart.getData().getDataSetByIndex(1);
            uploadDataSet = chart.getData().getDataSetByIndex(2);
            modelDataSet.setValues(modelEntries);
            downloadDataSet.setValues(downEntries);
            uploadDataSet.setValues(upEntries);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
        } else {
            modelDataSet = new LineDataSet(modelEntries, "DataSet Model");
            downloadDataSet = new LineDataSet(downEntries, "DataSet 1");
            uploadDataSet = new LineDataSet(upEntries, "DataSet 2");

            modelDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            modelDataSet.setCubicIntensity(0.2f);
            modelDataSet.setDrawCircles(false);
            modelDataSet.setLineWidth(1);
            modelDataSet.setHighLightColor(Color.rgb(0, 0, 0));
            // Drawn in the chart background colour, so the baseline sets the x span without
            // standing out.
            modelDataSet.setColor(getResources().getColor(R.color.speedBack));

            modelDataSet.setFillAlpha(0);
            modelDataSet.setDrawHorizontalHighlightIndicator(false);

            downloadDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            downloadDataSet.setCubicIntensity(0.1f);
            downloadDataSet.setDrawCircles(false);
            downloadDataSet.setLineWidth(1.5f);
            downloadDataSet.setHighLightColor(Color.rgb(0, 0, 0));

            downloadDataSet.setColor(Color.GREEN);
            downloadDataSet.setFillAlpha(0);
            downloadDataSet.setDrawHorizontalHighlightIndicator(false);

            uploadDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            uploadDataSet.setCubicIntensity(0.1f);
            uploadDataSet.setDrawCircles(false);
            uploadDataSet.setLineWidth(1.5f);
            uploadDataSet.setHighLightColor(Color.rgb(0, 0, 0));
            uploadDataSet.setColor(context.getResources().getColor(R.color.indianred));
            uploadDataSet.setFillAlpha(0);
            uploadDataSet.setDrawHorizontalHighlightIndicator(false);

            // create a data object with the data sets
            LineData data = new LineData(modelDataSet, downloadDataSet, uploadDataSet);
            // Hides per-point value labels on all three lines.
            data.setDrawValues(false);
            chart.setData(data);
        }

    }

    /**
     * Always posts to the UI thread, so any thread may call it. Code 0 shows the text with
     * buttons, 700 to 703 show it with buttons hidden, 704 clears it and shows buttons, 903 opens
     * a dialog with dialogListener and id 903, 1 shows a toast; other codes are ignored.
     */
    public void showMessage(int what, String message, final int timeToKeep) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0: // 普通状态信息
                        DeviceUtils.logDebug(TAG, "run: ~~~~~~~~TextViewType"+message );
                        stateText.setText(message);
                        setButtonsVisible(true,true);

                        break;

                    case 700: // 测速进行中的状态信息
                    case 701:
                    case 702:
                    case 703:
                        stateText.setText(message);
                        setButtonsVisible(false,false);

                        break;

                    case 704: // 测速结束
                        DeviceUtils.logDebug(TAG, "run: ~~~~~~~~Report_TestOver"+message );
                        stateText.setText("");
                        setButtonsVisible(true,true);

                        break;

                    case 903: // 以对话框提示错误
                        DialogHelper.show(context, message,getString(R.string.idPrompt), null, getString(R.string.idOk), null, dialogListener,what);
                        break;

                    case 1: // 以Toast提示
                        ToastUtils.showLong(message);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Shows or hides the start and return buttons together according to isVisible; called on the
     * UI thread, runOnUiThread applies the change at once.
     */
    public void setButtonsVisible(boolean isVisible,boolean flag){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isVisible){
                    returnButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                }else {
                    returnButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                }

            }
        });
    }

    public int phase=1;//阶段：testping=1，downloading=2，downloadsomeresult=3，uploading=4,uploadsomeresult=5

    /**
     * Maps report kinds to handleSpeedData types through phase: kind 0 on a fresh screen posts
     * type 1 then 2 and moves to phase 2; kind 1 on a fresh screen posts type 1 then 4; kind 2
     * posts type 3 and leaves phase 4; kinds 3 and 10 post type 5. Posts are queued, so the
     * baseline is built before the first speed point.
     */
    public void onSpeedReport(int which, final SpeedResultMbps report_) {
        switch (which) {
            case 0: // 下行测速中

                if(phase==1) {
                    postSpeedUpdate(phase, report_);
                    phase=2;
                    showMessage(702,"下行测速中...",0);
                }

                // Posted for every download report, including the first, right after the baseline.
                postSpeedUpdate(phase, report_);
                DeviceUtils.logDebug(TAG, "reportSpeedtest: 界面收到下行测速中");
                break;
            case 1: // 上行测速中
                if(phase==1) {
                    postSpeedUpdate(phase, report_);
                    phase=4;
                }
                DeviceUtils.logDebug(TAG, "reportSpeedtest: 界面收到上行测速中");
                postSpeedUpdate(phase, report_);
                // Unlike the download branch, the status text is re-sent on every upload report.
                showMessage(702,"上行测速中...",0);
                break;
            case 2: // 下行测速结束
                phase = 3;
                postSpeedUpdate(phase, report_);
                //底部显示上下行结果放在3，上折线图放在4
                phase = 4;
                break;
            case 10: // 测速完成
                DeviceUtils.logDebug(TAG, "reportSpeedtest: 界面收到测速完成");
                // 704 clears the status and brings the buttons back before the final phase is
                // posted.
                showMessage(704,"-",0);
                phase=5;
                postSpeedUpdate(phase, report_);
                break;

            case 3: // 上行测速完成
                phase=5;
                postSpeedUpdate(phase, report_);
                DeviceUtils.logDebug(TAG, "reportSpeedtest: 界面收到上行测速完成");
                break;
            default:
                break;


        }

    }

    /**
     * Queues the work on the single worker thread, so onSpeedReport returns at once while each
     * speed report takes about 900 ms to play out.
     */
    public final void postSpeedUpdate(final int type, final SpeedResultMbps report){

        workExecutor.execute(()->{
            handleSpeedData(type,report);
        });



    }
    @Override
    public void onBackPressed() {

        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms open the exit prompt: a press at 10000 ms shows the toast and
        // records 10000; one at 11500 (gap 1500) opens the dialog, while one at 13000 (gap 3000)
        // would toast again and re-record.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), R.string.key_double_click_exit_test, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            DialogHelper.show(context, getString(R.string.key_areyousure_exit), getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, dialogListener, 0x45);
            DeviceUtils.logVerbose(TAG, "onBackPressed");
        }
    }

    /**
     * 返回按钮事件
     */
    public void onClickReturn(View v) {
        // Skips the double-press step and asks at once, with the same 0x45 id that dialogListener
        // uses to stop the test.
        DialogHelper.show(context, getString(R.string.key_areyousure_exit), getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, dialogListener, 0x45);
    }

    /**
     * 开始测速
     */
    public void onClickStartSpeedtest(View v) {
        // Clears the previous results before restarting with the parameter from onCreate;
        // testParam stays null when no parameter arrived, and onCreate disables the start button
        // in that case.
        resetUi();
        ((SpeedTestPresenter) presenter).startSpeedTest(testParam);
        updateLayoutByType();
    }

    public DialogHelper.DialogListener dialogListener = new DialogHelper.DialogListener() {
        // OK on the exit question (0x45) stops the test and leaves; OK on the notice shown after
        // a screen-off stop (70) closes the screen.
        @Override
        public void onOk(int id) {
            // Any other id, including 903 from showMessage, does nothing on OK.
            if (id == 0x45) {
                ((SpeedTestPresenter) presenter).shutdownAsync(true);
            } else if (id == 70) {
                finish();
            }
        }
    };

    public TestProgressDialog.ExitHost resultListener = new TestProgressDialog.ExitHost() {
    };




    @Override
    public void onPause() {
        // Clearing resumed makes the worker's synthesis loops stop at their next check; reports
        // already queued still add their real point, with no synthetic ones.
        resumed = false;
        super.onPause();
    }
    @Override
    public void onResume() {
        // Set before the super call, so synthesis resumes with the next report handled.
        resumed = true;
        super.onResume();
    }

}
