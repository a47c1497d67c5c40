/*
 * Bridge between a web page's JavaScript and native Android features. Each @JavascriptInterface
 * method turns one page call into native work: dialogs, activities, audio recording, location
 * fixes, geofence check-ins, face and helmet checks on a remote server, Bluetooth seal
 * authorization, network diagnostics and speed tests. Most results go back by running a
 * javascript: URL or evaluateJavascript on the host WebTx5Activity's web view, calling a function
 * name the page supplied, so the page must expose that function by that name. The constructor's
 * context is cast to Activity or WebTx5Activity throughout, so it has to be that activity. Static
 * fields are shared by every instance across calls, while qqLocation, progressDialog and
 * dnsDiagnoseTask hold per-instance work that later calls stop or dismiss.
 */
package com.galnelio.oa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorlanex.zjblelibrary.blelibrary.BleManager;
import com.galtaria.qaqc.nqdt.NqdtConfig;
import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.interfaces.DnsDiagnoseTask;
import com.galtaria.qaqc.nqdt.interfaces.GroupDetectTask;
import com.galtaria.qaqc.nqdt.interfaces.LinkDiagnoseTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.IDnsResultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILanDeviceFoundCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILinkRseultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.IRouterResultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.IWiFiResultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.impl.DnsDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.GroupDetectTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.LanDeviceScanTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.LinkDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.RouterDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.WiFiDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.model.Device;
import com.galtaria.qaqc.nqdt.model.DnsResult;
import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.galtaria.qaqc.nqdt.model.RouterResult;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;
import com.galnelio.oa.audiorecord.AudioRecordActivity;
import com.galnelio.oa.audiorecord.RecordListActivity;
import com.galnelio.oa.event.MessageEvent;
import com.galnelio.oa.utils.ImageUtil;
import com.galnelio.oa.utils.NetUtils;
import com.galnelio.oa.utils.SealDeviceUtil;
import com.galnelio.oa.utils.ToastUtils;
import com.lib.Rock;
import com.lib.RockActivity;
import com.lib.SqliteClass;
import com.bravovex.seal.callback.SealConStateCallback;
import com.bravovex.seal.callback.SealInfoCallback;
import com.bravovex.seal.callback.SealLockStateCallback;
import com.bravovex.seal.callback.SealNotify;
import com.bravovex.seal.sdk.ErrorCode;
import com.bravovex.seal.sdk.SealInfo;
import com.bravovex.seal.sdk.SealSdk;
import com.ralvivan.senterspeedlib.bean.NetSetParam;
import com.ralvivan.senterspeedlib.bean.SDCMCCHYRequestBean;
import com.ralvivan.senterspeedlib.bean.SpeedTestParam;
import com.ralvivan.senterspeedlib.tool.JsonUtil;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.StExtraWifi;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.openapi.speedwithui.SpeedForShanDongCMCC;
import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.map.geolocation.TencentGeofenceManager;
import com.zhiyin.sdkapiv1.ZYSmartSealBluetoothAdapter;
import com.zhiyin.sdkapiv1.ZYSmartSealDevice;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AndroidJs {

    /**
     * Host context. Nearly every method casts it to Activity or WebTx5Activity to reach
     * runOnUiThread, the web view, the recording state or takePhoto. Building the bridge with any
     * other kind of context makes those calls throw ClassCastException.
     */
    private Context mContext;
    /**
     * Created lazily by the first geofence check and then kept for every instance of this class.
     * Both geofence methods add and remove the same tag, "GeofenceEvent", on it, so overlapping
     * checks act on one shared fence name.
     */
    public static TencentGeofenceManager mTencentGeofenceManager;
    /**
     * Location request currently running, if any. Each geofence, region or checkLocation call
     * replaces it, and stopLocation stops it and sets it back to null.
     */
    private QQLocation qqLocation = null;
    /**
     * Spinner for the file-sign lookup: getSignType assigns and shows it, and MyHandler dismisses
     * it when the server reply arrives. The geofence and face flows use their own local dialogs
     * instead.
     */
    ProgressDialog progressDialog;

    private SqliteClass Sqlite;

    /**
     * Kept so stopDoDNS can cancel the diagnosis that doDNS started. It is null when nothing was
     * started or after a stop.
     */
    private DnsDiagnoseTask dnsDiagnoseTask = null;

    /**
     * Name of the page function for speed test results. It is static, so it outlives this bridge
     * instance. The openSpeedTest variants write it, and nothing in this class invokes it.
     */
    public static String callBackFunc;
    /**
     * Raised by the two older openSpeedTest overloads once startSpeedTest has been called. This
     * class only sets it and never clears it.
     */
    public static boolean speedTestFlag = false;

    /**
     * Raised by doSpeedTest and the eight-argument openSpeedTest just before the speed test
     * activity opens. Like speedTestFlag, it is only set here.
     */
    public static boolean newSpeedTestFlag = false;

    /**
     * Last map built from an AMap fix, overwritten by getLocation and startLocation before the map
     * goes to Locationback. It is null until the first such fix in the process.
     */
    public static Map<String, String> preLocation;

    /**
     * Message what code that tags the reply to the sealAfter post. The seal handlers use it to
     * recognise that reply and disconnect the seal when its arg1 is not 200.
     */
    public static int CODE_UPDATE_SIGNNUM = 256;

    /** Root of the face match and helmet detection service: system property oa.face.server, else its fixed host. */
    private static String faceServer() {
        // The root must end with a slash, because callers append paths such as
        // Discernface/discernface with no separator of their own.
        return System.getProperty("oa.face.server", "https://oa.company.example/");
    }

    /**
     * Only stores the context and the SqliteClass instance. Nothing starts here, so the bridge
     * does no work until the page calls one of its methods.
     */
    public AndroidJs(Context context, SqliteClass Sqlite) {
        this.mContext = context;
        this.Sqlite = Sqlite;
    }

    @JavascriptInterface
    public void Toast(String content) {
        Rock.Toast(mContext, content);
    }

    /**
     * Passes the page's HTML text to Dialog.alert, which shows it natively on the host context.
     */
    @JavascriptInterface
    public void alert(String alert_message_html) {
        Dialog.alert(mContext, alert_message_html);
    }

    @JavascriptInterface
    public void openfile(String filepath) {
        DownLoad.openfile(mContext, filepath);
    }

    /**
     * Only when StExtraWifi reports that the extra Wi-Fi is not powered does it call
     * StNetMnger.disableNcard and return true. When it is powered nothing is changed and false
     * comes back, so the page can tell whether the call was made.
     */
    @JavascriptInterface
    public boolean disableNcard() {
        StExtraWifi _stEtraWiFi = StExtraWifi.getInstance(mContext);
        if (!_stEtraWiFi.isExtraWifiPowered())
            StNetMnger.disableNcard();
        else
            return false;
        return true;
    }


    // 返回true表示不是整数
    private boolean isNumber(String str) {
        // Integer.parseInt decides. "100" parses and gives false. "100M", "1.5", an empty string
        // and "2147483648" (beyond int range) all throw, so they give true.
        try {
            Integer.parseInt(str);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Lets the user pick the network type from a two-row list before the speed test starts.
     * requestParaJsonString must hold downBandWidth and upBandWidth as integer strings. bdAccount
     * and city are optional and default to empty strings.
     */
    @JavascriptInterface
    public void openSpeedTest(final String requestParaJsonString, final String callBack) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        ListView listView = new ListView(mContext);
        final java.util.List<String> list = new ArrayList<>();
        list.add("Wifi测速");
        list.add("有线测速");
        // The dialog is created before its view is set so the item listener can dismiss it.
        // setView and show only happen at the end of the method, after the listener is attached.
        final AlertDialog dialog = builder.create();
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_1, list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Row 0 (Wi-Fi) keeps netType 3 and row 1 (wired) switches it to 0. The value goes
                // straight into NetSetParam.netType for the speed test.
                int netType = 3;
                if (position == 1) {
                    netType = 0;
                }
                SpeedTestParam ptarameters = new SpeedTestParam();
                JSONObject jsonObject;
                try {
                    // Malformed JSON, or a missing downBandWidth or upBandWidth, throws
                    // JSONException here or below. The catch only prints it, the chooser is still
                    // dismissed further down, and no test starts.
                    jsonObject = new JSONObject(requestParaJsonString);
                    ptarameters.netSetParam = new NetSetParam();
                    ptarameters.netSetParam.netType = netType;
                    SDCMCCHYRequestBean bean = new SDCMCCHYRequestBean();
                    bean.bdAccount = "";
                    if (jsonObject.has("bdAccount"))
                        bean.bdAccount = jsonObject.getString("bdAccount");
                    bean.city = "";
                    if (jsonObject.has("city"))
                        bean.city = jsonObject.getString("city");
                    bean.downBandWidth = jsonObject.getString("downBandWidth");
                    // A non-integer download bandwidth shows a non-cancellable error dialog,
                    // closes the chooser and returns before any test begins. For example "50"
                    // passes, while "50Mbps" stops here.
                    if (isNumber(bean.downBandWidth)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("下行带宽格式错误")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setNegativeButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {


                                            }
                                        }).create();
                        builder.show();
                        dialog.dismiss();
                        return;
                    }

                    // The upload bandwidth gets the same integer check, and only after the
                    // download value has passed.
                    bean.upBandWidth = jsonObject.getString("upBandWidth");
                    if (isNumber(bean.upBandWidth)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("上行带宽格式错误")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setNegativeButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {


                                            }
                                        }).create();
                        builder.show();
                        dialog.dismiss();
                        return;
                    }

                    // ip is always sent empty. The bean is then serialised to a JSON string by
                    // JsonUtil and carried inside the speed test parameters.
                    bean.ip = "";
                    ptarameters.userParamJsonObjectString = JsonUtil
                            .objToString(bean);
                    SpeedForShanDongCMCC speedForShanDongCMCC = new SpeedForShanDongCMCC(mContext);
                    speedForShanDongCMCC.startSpeedTest(mContext, ptarameters);
                    // The callback name and flag are stored only after startSpeedTest has been
                    // called, and only on this success path. Both error dialogs return before
                    // reaching them.
                    callBackFunc = callBack;
                    speedTestFlag = true;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Reached on success and after a JSON error alike, so the chooser never stays
                // open. The two bandwidth error paths dismiss it themselves before returning.
                dialog.dismiss();
            }
        });

        dialog.setView(listView);
        dialog.show();
    }

    /**
     * Same request building as the chooser overload, but netType comes straight from the page, for
     * instance 3 or 0 as the chooser uses. The bandwidth error dialogs are the only UI shown; a
     * JSON error is printed and nothing else happens.
     */
    @JavascriptInterface
    public void openSpeedTest(final String requestParaJsonString, final String callBack, final int netType) {
        SpeedTestParam ptarameters = new SpeedTestParam();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(requestParaJsonString);
            ptarameters.netSetParam = new NetSetParam();
            ptarameters.netSetParam.netType = netType;
            SDCMCCHYRequestBean bean = new SDCMCCHYRequestBean();
            bean.bdAccount = "";
            if (jsonObject.has("bdAccount"))
                bean.bdAccount = jsonObject.getString("bdAccount");
            bean.city = "";
            if (jsonObject.has("city"))
                bean.city = jsonObject.getString("city");
            bean.downBandWidth = jsonObject.getString("downBandWidth");
            if (isNumber(bean.downBandWidth)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("下行带宽格式错误")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {


                                    }
                                }).create();
                builder.show();

                return;
            }

            bean.upBandWidth = jsonObject.getString("upBandWidth");
            if (isNumber(bean.upBandWidth)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("上行带宽格式错误")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {


                                    }
                                }).create();
                builder.show();

                return;
            }

            bean.ip = "";
            ptarameters.userParamJsonObjectString = JsonUtil
                    .objToString(bean);

            SpeedForShanDongCMCC speedForShanDongCMCC = new SpeedForShanDongCMCC(mContext);
            speedForShanDongCMCC.startSpeedTest(mContext, ptarameters);
            callBackFunc = callBack;
            speedTestFlag = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Starts recording on the host activity, then a timer thread that stops it after the given
     * number of seconds unless it has already ended. RecordTimingRunnable explains how zero and
     * negative counts behave.
     */
    @JavascriptInterface
    public void startRecordWithSeconds(String datetime, String workOrderNo, String workOrderType, int seconds) {
        ((WebTx5Activity) mContext).startRecord(datetime,workOrderNo, workOrderType);
        new Thread(new RecordTimingRunnable(seconds)).start();
    }

    /**
     * Starts recording with no time limit; stopRecord or stopRecordDelayed has to end it.
     */
    @JavascriptInterface
    public void startRecord(String datetime, String workOrderNo, String workOrderType) {
        ((WebTx5Activity) mContext).startRecord(datetime,workOrderNo, workOrderType);
    }

    /**
     * Only a recording in progress is stopped. Otherwise the user sees a short toast and the
     * activity's stopRecord is not called.
     */
    @JavascriptInterface
    public void stopRecord() {
        if (!((WebTx5Activity) mContext).isRecording) {
            ToastUtils.showShort((WebTx5Activity) mContext, "未录音,无需结束");
            return;
        }
        ((WebTx5Activity) mContext).stopRecord();
    }


    /**
     * Schedules the stop instead of stopping now. A timer thread polls once a second, stops after
     * the given number of ticks, or exits quietly if the recording ends first.
     */
    @JavascriptInterface
    public void stopRecordDelayed(int seconds) {
        if (!((WebTx5Activity) mContext).isRecording) {
            ToastUtils.showShort((WebTx5Activity) mContext, "未录音,无需结束");
            return;
        }
        new Thread(new RecordTimingRunnable(seconds)).start();
    }


    /**
     * Opens the standalone recorder screen, passing the three work order values in a Bundle under
     * the same keys the page used.
     */
    @JavascriptInterface
    public void openRecordWindow(String datetime, String workOrderNo, String workOrderType){
        Intent intent = new Intent(mContext, AudioRecordActivity.class);
        Bundle bundle= new Bundle();
        bundle.putString("datetime",datetime);
        bundle.putString("workOrderNo", workOrderNo);
        bundle.putString("workOrderType", workOrderType);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Opens the saved recordings list, handing the page's URL over in the url extra.
     */
    @JavascriptInterface
    public void openRecordListWindow(String url){
        Intent intent = new Intent(mContext, RecordListActivity.class);
        intent.putExtra("url",url);
        mContext.startActivity(intent);
    }


    /**
     * Builds a custom-scheme URI by appending deviceInfo to a fixed openapp prefix and asks the
     * system to view it. When no installed app handles that scheme, the exception is caught and
     * the call does nothing.
     */
    @JavascriptInterface
    public void checkOnLine(String workId, String deviceInfo){
        String workOnLineUrl = "cloudsd://openapp/" + deviceInfo;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(workOnLineUrl));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 未安装对应App时忽略
        }
    }

    @JavascriptInterface
    public void startOrderSubmit(String deviceInfo){
        Intent intent = new Intent(mContext, ClockInOutActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Hands RockActivity.isProcInBackground's answer straight back to the page.
     */
    @JavascriptInterface
    public boolean isAppInBackground(){
        return RockActivity.isProcInBackground();
    }

    /**
     * Asks SdkService to start a BLE device scan; the page gets no result back from this call.
     */
    @JavascriptInterface
    public void nutBleScanUpLocation(){
        SdkService.startScanBleDevice();
    }

    /**
     * Returns NetUtils.isInternetAvailable for the host context directly to the page.
     */
    @JavascriptInterface
    public boolean isInternetAvailable(){
        return NetUtils.isInternetAvailable(mContext);
    }

    /**
     * Shows today's incoming calls in a dialog. When the user taps one, it calls the page function
     * handleFunction with the number and the call's date and time. Reading the call log requires
     * the call-log permission to be granted beforehand.
     */
    @JavascriptInterface
    public void showIncomingPhoneCallHistory(final String handleFunction)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The context is cast to Activity for its layout inflater, another reason the bridge must
        // be built with an activity.
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        final View view = inflater.inflate(R.layout.tel_log_list, null);

        ListView listView =  (ListView) view.findViewById(R.id.listView);
        final List<ClockInOutActivity.CallLogInfo> callLogInfoList =new ArrayList<ClockInOutActivity.CallLogInfo>();

        ContentResolver resolver = mContext. getContentResolver();
        String [] projection = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION};
        // No selection and no sort order are given, so every call log row comes back. All
        // filtering happens in the Java loop below.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, null);
        if(cursor.getCount() > 0) {
            // Rows are walked from last to first. Each continue inside the do-while still runs
            // moveToPrevious in the condition, so skipping a row never stalls the loop, and the
            // walk ends when moveToPrevious returns false past the first row.
            cursor.moveToLast();
            do {
                String number = cursor.getString(0);
                long date = cursor.getLong(1);
                int type = cursor.getInt(2);
                int duration = cursor.getInt(3);

                ClockInOutActivity.CallLogInfo callLogInfo =new ClockInOutActivity.CallLogInfo(number, date, type, duration);
                // Numbers shorter than 11 characters are skipped. A 10-character number is
                // dropped, while an 11-character one goes on to the further checks.
                if (number.length()<11)
                    continue;
                // contains relies on CallLogInfo's own equality, so that class decides what counts
                // as a repeat entry.
                if (callLogInfoList.contains(callLogInfo))
                         continue;

                // Both today and the call day are formatted as yyyy-MM-dd in the device's default
                // time zone. The comparison is therefore by calendar day, not by a 24-hour window.
                SimpleDateFormat  format   =   new  SimpleDateFormat("yyyy-MM-dd");
                String today = format.format(new Date());
                String callDay = format.format(callLogInfo.date);
                // Only incoming calls are kept; missed and outgoing rows are dropped before the
                // day check.
                if (callLogInfo.type!=CallLog.Calls.INCOMING_TYPE)
                    continue;

                if (!callDay.equals(today))
                continue;
                callLogInfoList.add(callLogInfo);
            }while( cursor.moveToPrevious());
        }
        cursor.close();
        final LayoutInflater inflater2 = LayoutInflater.from(mContext);

        // Adapter over the filtered list. Every row inflates a fresh call_log_item view, and
        // getItemId is always 0 because nothing here uses item ids.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return callLogInfoList.size();
            }

            @Override
            public Object getItem(int position) {
                return callLogInfoList.get(position);
             }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = inflater2.inflate(R.layout.call_log_item, null);
                TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                ClockInOutActivity.CallLogInfo callLogInfo =callLogInfoList.get(position);

                tv_number.setText(callLogInfo.number);
                // The pattern has exactly one space between date and time, so splitting on a space
                // always yields two parts: the date for tv_date and the time for tv_time.
                DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = dataFormat.format(callLogInfo.date);
                String[] data =time.split(" ");
                tv_date.setText(data[0]);
                tv_time.setText(data[1]);

                String type = null;
                int color = 0;
                // The list holds only incoming calls, so every row gets the blue incoming label. A
                // type missing from the switch would leave the label null and the colour 0.
                switch (callLogInfo.type)
                {
                    case CallLog.Calls.MISSED_TYPE:
                        type="未接";
                        color=Color.RED;
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        type="来电";
                        color=Color.BLUE;
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        type="去电";
                        color=Color.GREEN;
                        break;
                }
                tv_type.setText(type);
                tv_type.setTextColor(color);
                return view;
            }
        });

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        // Looks up the same ListView again. It is the instance the adapter was set on, so the
        // click listener attaches to the visible list.
        ListView listView2 =  (ListView) view.findViewById(R.id.listView);

        // The ok button only closes the dialog; the page is not called.
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's texts are read back from its views, not from the list. The
                // values sent are exactly what was shown, trimmed.
                TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                String tel = tv_number.getText().toString().trim();
                String dateTime = tv_date.getText().toString().trim()+" "+tv_time.getText().toString().trim();;
                // The page is called as handleFunction("number","date time"), with both values
                // inside double quotes. The call goes through runOnUiThread because web view
                // methods must run on the main thread.
                final String finaltel=tel;
                final String finalDateTime=dateTime;
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebTx5Activity) mContext).webview.loadUrl("javascript:" + handleFunction + "(\"" + finaltel + "\",\"" + finalDateTime +"\")");
                    }
                });
                // The dialog closes right after the page call is queued, so one tap picks exactly
                // one call.
                dialog.dismiss();
            }
        });
        dialog.show();
        // After show, the window is centred and given a transparent background (0x000000 has alpha
        // 0). It is sized to 80% of screen width and 60% of height; on a 1080 by 2340 screen that
        // is 1080*4/5.0 = 864 by 2340*6/10.0 = 1404 pixels.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            ColorDrawable dw = new ColorDrawable(0x000000);
            dialogWindow.setBackgroundDrawable(dw);
            dialogWindow.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels *4/ 5.0),
                    (int) (mContext.getResources().getDisplayMetrics().heightPixels *6/ 10.0));
        }
    }


    /**
     * Works like the incoming list, but keeps outgoing calls with a positive duration made today
     * or yesterday, and uses the telout_log_list layout. Taps report the same number and date-time
     * pair to handleFunction.
     */
    @JavascriptInterface
    public void showOutgoingPhoneCallHistory(final String handleFunction)
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        final View view = inflater.inflate(R.layout.telout_log_list, null);

        ListView listView =  (ListView) view.findViewById(R.id.listView);
        final List<ClockInOutActivity.CallLogInfo> callLogInfoList =new ArrayList<ClockInOutActivity.CallLogInfo>();

        ContentResolver resolver = mContext. getContentResolver();
        String [] projection = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION};
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, null);

        // Same last-to-first walk as the incoming list. continue still advances the cursor through
        // the do-while condition.
        if(cursor.getCount() > 0) {
            cursor.moveToLast();
            do {
                String number = cursor.getString(0);
                long date = cursor.getLong(1);
                int type = cursor.getInt(2);
                int duration = cursor.getInt(3);

                ClockInOutActivity.CallLogInfo callLogInfo =new ClockInOutActivity.CallLogInfo(number, date, type, duration);
                if (number.length()<11)
                    continue;
                if (callLogInfoList.contains(callLogInfo))
                    continue;

                SimpleDateFormat  format   =   new  SimpleDateFormat("yyyy-MM-dd");
                String today = format.format(new Date());
                // Yesterday is now minus 3600*24*1000 = 86,400,000 ms, formatted to a day. A call
                // made at any time on that calendar day passes, so near midnight the window
                // reaches back almost 48 hours.
                String yestoday = format.format(new Date(new Date().getTime()-3600*24*1000));
                String callDay = format.format(callLogInfo.date);
                if (callLogInfo.type!=CallLog.Calls.OUTGOING_TYPE)
                    continue;
                // Outgoing calls whose recorded duration is 0 seconds are dropped before the day
                // check.
                if (callLogInfo.duration<=0)
                    continue;


                if (callDay.equals(today)||callDay.equals(yestoday)) {
                    callLogInfoList.add(callLogInfo);
                }
            }while( cursor.moveToPrevious());
        }
        cursor.close();
        final LayoutInflater inflater2 = LayoutInflater.from(mContext);

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return callLogInfoList.size();
            }

            @Override
            public Object getItem(int position) {
                return callLogInfoList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = inflater2.inflate(R.layout.call_log_item, null);
                TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                ClockInOutActivity.CallLogInfo callLogInfo =callLogInfoList.get(position);

                tv_number.setText(callLogInfo.number);
                DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = dataFormat.format(callLogInfo.date);
                String[] data =time.split(" ");
                tv_date.setText(data[0]);
                tv_time.setText(data[1]);

                String type = null;
                int color = 0;
                // With only outgoing calls in the list, every row shows the green outgoing label.
                switch (callLogInfo.type)
                {
                    case CallLog.Calls.MISSED_TYPE:
                        type="未接";
                        color=Color.RED;
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        type="来电";
                        color=Color.BLUE;
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        type="去电";
                        color=Color.GREEN;
                        break;
                }
                tv_type.setText(type);
                tv_type.setTextColor(color);
                return view;
            }
        });

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        ListView listView2 =  (ListView) view.findViewById(R.id.listView);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                // Values are read from the tapped row's views. They are sent to the page as
                // handleFunction("number","date time") on the main thread before the dialog
                // closes.
                final String tel = tv_number.getText().toString().trim();
                final String dateTime = tv_date.getText().toString().trim()+" "+tv_time.getText().toString().trim();;

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebTx5Activity) mContext).webview.loadUrl("javascript:" + handleFunction + "(\"" + tel +"\",\"" + dateTime +"\")");
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();

        // Sized like the incoming dialog: centred, transparent background, 80% of screen width and
        // 60% of height.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            ColorDrawable dw = new ColorDrawable(0x000000);
            dialogWindow.setBackgroundDrawable(dw);
            dialogWindow.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels *4/ 5.0),
                    (int) (mContext.getResources().getDisplayMetrics().heightPixels *6/ 10.0));
        }
    }

    /**
     * Returns the versionName from the package manager, or an empty string when the context is
     * null or the package lookup throws.
     */
    @JavascriptInterface
    public String getAppVersion(){
        try {
            if (mContext!=null)
               return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void takeWaterSignPhotoo(final int photoNumber, final String msg) {
    }

    /**
     * Opens SealDeviceImageUpload and passes workId along as an extra.
     */
    @JavascriptInterface
    public void takeSealPhoto2Upload(final String workId) {
        Intent intent = new Intent(mContext, SealDeviceImageUpload.class);
        intent.putExtra("workId",workId);
        mContext.startActivity(intent);
    }

    /**
     * Opens the URL in an external viewer through ACTION_VIEW. Only when isApiServerUrl matches is
     * the session token added, as one more query parameter joined with &. That expects the URL to
     * already carry a query part.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String target = isApiServerUrl(url) ? url + "&token=" + Cloudsd.admintoken : url;
        intent.setData(Uri.parse(target));
        mContext.startActivity(intent);
    }

    /**
     * Matches when the URL's scheme and host equal those of Cloudsd.APIURL, ignoring case; port
     * and path are not compared. A null URL, a null APIURL, any backslash in the URL, a URL with
     * no host such as a relative path, or an APIURL lacking host or scheme all give false.
     */
    private boolean isApiServerUrl(String url) {
        if (url == null || Cloudsd.APIURL == null || url.indexOf('\\') >= 0) return false;
        Uri api = Uri.parse(Cloudsd.APIURL);
        Uri target = Uri.parse(url);
        return api.getHost() != null && api.getScheme() != null
                && api.getHost().equalsIgnoreCase(target.getHost())
                && api.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Disconnects the device held by the SealDeviceUtil instance that the initBlueService-based
     * authorization flows use.
     */
    @JavascriptInterface
    public void disconnectZJ() {
        SealDeviceUtil.getInstence(mContext).disConnectDevice();
    }

    /**
     * Disconnects through the ZYSmartSealBluetoothAdapter built on the default Bluetooth adapter.
     * sealZYDeviceAuthorization uses the same handle when the remaining count reaches zero.
     */
    @JavascriptInterface
    public void disconnectZY() {
        ZYSmartSealBluetoothAdapter.getBluetoothAdapter(BluetoothAdapter.getDefaultAdapter()).disConnect();
    }

    /**
     * Gets a SealSdk from SealDeviceUtil.getQJSealSdk with no notify listener and tells it to
     * disconnect the seal.
     */
    @JavascriptInterface
    public void disconnectQJ() {
        SealSdk sealSdk = SealDeviceUtil.getQJSealSdk(MyApplication.getInstance(), null);
        sealSdk.disconnectSeal();
    }

    /**
     * Lets the user pick a device from deviceListJson, a JSON array of objects with name, mac and
     * key. It then runs a chain: store the key, start the Bluetooth service, connect by MAC,
     * authorise count stamps, and report each completion to the server. count must be an integer
     * string above 0; a non-numeric count throws NumberFormatException out of the method, because
     * only JSONException is caught.
     */
    @JavascriptInterface
    public void sealDeviceAuthorization(final String workId, final String deviceListJson, final String count, final String vendor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View layout = LayoutInflater.from(mContext).inflate(R.layout.sealdevice_list, null);
        final ListView listView = (ListView) layout.findViewById(R.id.list);

        try {
            // A null list stops with a toast before any dialog appears. An empty JSON array still
            // opens an empty chooser.
            if (deviceListJson == null) {
                Toast.makeText(mContext, "MAC信息为空，请检查申请单是否正确", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Integer.parseInt(count) <= 0) {
                Toast.makeText(mContext, "剩余次数为0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Every entry needs a name. A missing one throws JSONException, and the chooser is
            // replaced by the list parse-error toast.
            final JSONArray devices = new JSONArray(deviceListJson);

            String[] items = new String[devices.length()];
            for (int i = 0; i < devices.length(); i++) {
                items[i] = devices.getJSONObject(i).getString("name");
            }

            listView.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, items));
            builder.setView(layout);
            final AlertDialog d = builder.create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chooser closes as soon as a device is picked, before any Bluetooth work
                    // starts.
                    if (d != null) d.dismiss();
                    // Created on the thread handling the click, so sealAfter replies are handled
                    // there. A reply tagged CODE_UPDATE_SIGNNUM whose arg1 is not 200 disconnects
                    // the device; other replies only reach the base class.
                    final Handler myhandler = new Handler(){
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == CODE_UPDATE_SIGNNUM) {
                                if (msg.arg1 != 200) {//更新印章次数出错了
                                    SealDeviceUtil.getInstence(mContext).disConnectDevice();
                                }
                            }
                        }
                    };

                    try {
                        // 1.获取MAC地址
                        final String mac = devices.getJSONObject(i).getString("mac");
                        // 2.设置密钥
                        String key = devices.getJSONObject(i).getString("key");
                        // The key must be stored before initBlueService, which reads
                        // SealDeviceUtil.ZJ_AES_KEY for both of its key arguments. The static
                        // value also stays in place for later calls that read it.
                        setZJKey(key);
                        // 3.初始化蓝牙服务
                        SealDeviceUtil.getInstence(mContext).initBlueService(SealDeviceUtil.ZJ_AES_KEY, SealDeviceUtil.ZJ_AES_KEY, new SealDeviceUtil.OnInitListener() {
                            @Override
                            public void onInitComplated() {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    // Each step starts its next SealDeviceUtil call inside
                                    // runOnUiThread, so linkDevice and useDevice always begin on
                                    // the main thread, whatever thread reported the previous step.
                                    @Override
                                    public void run() {
                                        // 4.链接设备
                                        SealDeviceUtil.getInstence(mContext).linkDevice(mac, new SealDeviceUtil.OnDeviceConnListener() {
                                            @Override
                                            public void onDeviceConn() {
                                                // 5.授权印章
                                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // count is parsed again here. Having passed the
                                                        // earlier check, it is a positive int, for example
                                                        // "3" becomes 3, and it is handed to useDevice as
                                                        // the stamp count.
                                                        SealDeviceUtil.getInstence(mContext).useDevice(
                                                                // mac地址
                                                                mac,
                                                                // 印章次数
                                                                Integer.parseInt(count),
                                                                // 授权结果回调
                                                                new SealDeviceUtil.UseDeviceListener() {
                                                                    @Override
                                                                    public void onSuccess() {
                                                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(mContext, count + "次盖章授权完成", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void onError(String errorCode) {
                                                                        Toast.makeText(mContext, count + "错误代码：" + errorCode, Toast.LENGTH_LONG).show();
                                                                    }
                                                                },
                                                                new SealDeviceUtil.StampCompleteListener() {
                                                                    @Override
                                                                    public void onComplete(String version) {
                                                                        // Each completion reported here posts id and mac to
                                                                        // upload/sealAfter. The reply is tagged
                                                                        // CODE_UPDATE_SIGNNUM so myhandler can disconnect on
                                                                        // a non-200 result.
                                                                        new Cloudsd().ajaxpost("upload", "sealAfter&ajaxbool=true", new String[]{"id", workId, "mac", mac}, myhandler, CODE_UPDATE_SIGNNUM);
                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "解析设备信息出错", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            d.show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "解析设备列表出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Older chain with no per-device key: it uses whatever SealDeviceUtil.ZJ_AES_KEY currently
     * holds, for example a value left by an earlier setZJKey call. Steps, null check and count
     * check match the four-argument overload.
     */
    @JavascriptInterface
    public void sealDeviceAuthorization(final String workId, final String deviceListJson, final String count) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View layout = LayoutInflater.from(mContext).inflate(R.layout.sealdevice_list, null);
        final ListView listView = (ListView) layout.findViewById(R.id.list);

        try {
            if (deviceListJson == null) {
                Toast.makeText(mContext, "MAC信息为空，请检查申请单是否正确", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Integer.parseInt(count) <= 0) {
                Toast.makeText(mContext, "剩余次数为0", Toast.LENGTH_SHORT).show();
                return;
            }

            final JSONArray devices = new JSONArray(deviceListJson);

            String[] items = new String[devices.length()];
            for (int i = 0; i < devices.length(); i++) {
                items[i] = devices.getJSONObject(i).getString("name");
            }

            listView.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, items));
            builder.setView(layout);
            final AlertDialog d = builder.create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (d != null) d.dismiss();
                    final Handler myhandler = new Handler(){
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                        }
                    };

                    try {
                        // 1.获取MAC地址
                        final String mac = devices.getJSONObject(i).getString("mac");
                        // 2.初始化蓝牙服务
                        SealDeviceUtil.getInstence(mContext).initBlueService(SealDeviceUtil.ZJ_AES_KEY, SealDeviceUtil.ZJ_AES_KEY, new SealDeviceUtil.OnInitListener() {
                            @Override
                            public void onInitComplated() {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 3.链接设备
                                        SealDeviceUtil.getInstence(mContext).linkDevice(mac, new SealDeviceUtil.OnDeviceConnListener() {
                                            @Override
                                            public void onDeviceConn() {
                                                // 4.授权印章
                                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SealDeviceUtil.getInstence(mContext).useDevice(
                                                                // mac地址
                                                                mac,
                                                                // 印章次数
                                                                Integer.parseInt(count),
                                                                // 授权结果回调
                                                                new SealDeviceUtil.UseDeviceListener() {
                                                                    @Override
                                                                    public void onSuccess() {
                                                                        // The server is told once, as soon as useDevice
                                                                        // succeeds, through upload/mDoSeal with the work id.
                                                                        // 1638 is only the message code for that reply, and
                                                                        // myhandler passes every message to the base class
                                                                        // without looking at it.
                                                                        new Cloudsd().ajaxget("upload", "mDoSeal", "id=" + workId, myhandler, 1638);
                                                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(mContext, count + "次盖章授权完成", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void onError(String errorCode) {

                                                                    }
                                                                },
                                                                new SealDeviceUtil.StampCompleteListener() {
                                                                    @Override
                                                                    public void onComplete(String version) {

                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "解析设备信息出错", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            d.show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "解析设备列表出错", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does no authorization here. It hands the chosen device's JSON object, the work id and the
     * count to SealDeviceActivity as extras. No null or count checks run before the list is
     * parsed.
     */
    @JavascriptInterface
    public void doseal(final String workId, final String count, final String deviceListJson) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.sealdevice_list, null);
        final ListView listView = (ListView) layout.findViewById(R.id.list);

        try {
            final JSONArray devices = new JSONArray(deviceListJson);

            String[] items = new String[devices.length()];
            for (int i = 0; i < devices.length(); i++) {
                items[i] = devices.getJSONObject(i).getString("name");
            }

            listView.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, items));
            builder.setView(layout);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(mContext, SealDeviceActivity.class);
                    intent.putExtra("workId", workId);
                    intent.putExtra("count", count);
                    try {
                        intent.putExtra("deviceInfo", devices.getJSONObject(i).toString());
                        mContext.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "解析设备信息出错", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The chooser is shown without a kept reference. Tapping a device opens the activity
            // while the chooser itself stays open behind it.
            builder.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "解析设备列表出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks a device, searches for it by MAC, sets its stamp count from count, and reports every
     * stamp to the server. When onStamp reports 0 remaining, the Bluetooth link is dropped. The
     * same null and count checks as the other authorization flows run first.
     */
    @JavascriptInterface
    public void sealZYDeviceAuthorization(final String workId, final String deviceListJson, final String count, final String vendor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.sealdevice_list, null);
        final ListView listView = (ListView) layout.findViewById(R.id.list);

        try {
            if (deviceListJson == null) {
                Toast.makeText(mContext, "MAC信息为空，请检查申请单是否正确", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Integer.parseInt(count) <= 0) {
                Toast.makeText(mContext, "剩余次数为0", Toast.LENGTH_SHORT).show();
                return;
            }

            final JSONArray devices = new JSONArray(deviceListJson);

            String[] items = new String[devices.length()];
            for (int i = 0; i < devices.length(); i++) {
                items[i] = devices.getJSONObject(i).getString("name");
            }

            listView.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, items));
            builder.setView(layout);
            final AlertDialog d = builder.create();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Created per tap on the click thread. A sealAfter reply tagged
                        // CODE_UPDATE_SIGNNUM with arg1 other than 200 calls disconnectZJDevice.
                        final Handler myhandler = new Handler(){
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == CODE_UPDATE_SIGNNUM) {
                                    if (msg.arg1 != 200) {//更新印章次数出错了
                                        SealDeviceUtil.getInstence(mContext).disconnectZJDevice();
                                    }
                                }
                            }
                        };

                        JSONObject device = devices.getJSONObject(i);
                        // status 0 is written into the parsed entry only. The change stays in this
                        // in-memory array and is not sent anywhere from here.
                        device.put("status", 0);
                        final String mac = device.getString("mac");

                        SealDeviceUtil.getInstence(mContext).startSearchDevice(new SealDeviceUtil.OnSearchDeviceMacListener() {

                            @Override
                            public void onSuccess(ZYSmartSealDevice zySmartSealDevice) {
                                // Runs once the search finds the device. The count string is
                                // parsed to an int, for example "5" becomes 5, before
                                // initSealCount is called.
                                SealDeviceUtil.getInstence(mContext).initSealCount(mContext, mac, Integer.parseInt(count), new SealDeviceUtil.SealListener() {
                                    @Override
                                    public void onConnectionStateChange(boolean connectionState) {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, connectionState ? "已连接" : "连接断开", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onReceiveMsg(String msg) {
                                        Log.e("onReceiveMsg", msg);
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onInitCountSuccess() {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, count + "次盖章授权完成", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    // This count shadows the outer count string; it is the
                                    // remaining number the device reports after a stamp. The
                                    // server report goes out on every stamp before that number is
                                    // checked, so with 2 stamps the reports come at 1 and 0, and
                                    // the link closes after the second.
                                    @Override
                                    public void onStamp(int count) {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new Cloudsd().ajaxpost("upload", "sealAfter&ajaxbool=true", new String[]{"id", workId, "mac", mac}, myhandler, CODE_UPDATE_SIGNNUM);
                                                if (count == 0) {
                                                    ZYSmartSealBluetoothAdapter.getBluetoothAdapter(BluetoothAdapter.getDefaultAdapter()).disConnect();
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError(String msg) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, mac);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs right after startSearchDevice returns, and after a JSON error too, so
                    // the chooser closes before the search has finished.
                    d.dismiss();
                }
            });
            d.show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "解析设备列表出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Connects to the chosen seal through SealSdk, requests battery and seal info, then unlocks it
     * for count uses tagged with workId. Each unused-times notification reports sealAfter to the
     * server and disconnects when the count left is 0.
     */
    @JavascriptInterface
    public void sealQJDeviceAuthorization(final String workId, final String deviceListJson, final String count, final String vendor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.sealdevice_list, null);
        final ListView listView = (ListView) layout.findViewById(R.id.list);

        try {
            if (deviceListJson == null) {
                Toast.makeText(mContext, "MAC信息为空，请检查申请单是否正确", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Integer.parseInt(count) <= 0) {
                Toast.makeText(mContext, "剩余次数为0", Toast.LENGTH_SHORT).show();
                return;
            }

            final JSONArray devices = new JSONArray(deviceListJson);

            String[] items = new String[devices.length()];
            for (int i = 0; i < devices.length(); i++) {
                items[i] = devices.getJSONObject(i).getString("name");
            }

            listView.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, items));
            builder.setView(layout);
            final AlertDialog d = builder.create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // A field of the listener, so the handler and every SDK callback below see the
                // SealSdk of the latest tap; each tap overwrites it.
                SealSdk mSealSdk;
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // A non-200 sealAfter reply disconnects whichever SealSdk the field holds
                        // at the moment the reply is handled.
                        final Handler myhandler = new Handler(){
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == CODE_UPDATE_SIGNNUM) {
                                    if (msg.arg1 != 200) {//更新印章次数出错了
                                        mSealSdk.disconnectSeal();
                                    }
                                }
                            }
                        };

                        JSONObject device = devices.getJSONObject(i);
                        device.put("status", 0);
                        final String mac = device.getString("mac");
                        // The notify listener is supplied when the SDK is obtained, so the
                        // unused-times reports below carry this tap's workId and mac.
                        mSealSdk = SealDeviceUtil.getQJSealSdk(MyApplication.getInstance(), new SealNotify() {
                            @Override
                            public void onSealLongPress(String s) {
                            }

                            @Override
                            public void onSealBatInfo(int i) {
                                Log.d("QJSealSdk", "bat percent=" + i + '%');
                            }

                            // Each report posts sealAfter from the main thread. A report of 0
                            // remaining then closes the connection.
                            @Override
                            public void onSealUnusedTimes(int unusedTimes) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Cloudsd().ajaxpost("upload", "sealAfter&ajaxbool=true", new String[]{"id", workId, "mac", mac}, myhandler, CODE_UPDATE_SIGNNUM);
                                        if (unusedTimes == 0) {
                                            mSealSdk.disconnectSeal();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSealUsedOutScope(String s) {
                            }

                            @Override
                            public void onSealChargeEvent(boolean b) {
                                Log.d("QJSealSdk", "Charge:" + b);
                            }

                            @Override
                            public void onSealNetcfgStat(int i) {
                                Log.d("QJSealSdk", "Net cfg stat=" + i);
                            }
                        });
                        // Order after connecting: battery request, then seal info, and only once
                        // the info arrives the unlock with count and workId. If getSealInfo never
                        // answers, nothing is unlocked.
                        mSealSdk.connectSeal(mac, new SealConStateCallback() {
                            @Override
                            public void onConnectSuccess() {
                                mSealSdk.getBatval();
                                mSealSdk.getSealInfo(new SealInfoCallback() {
                                    @Override
                                    public void onSealInfoRecv(SealInfo sealInfo) {
                                        mSealSdk.sealUnlock(Integer.parseInt(count), workId, new SealLockStateCallback() {
                                            @Override
                                            public void sealIsUnlock() {
                                                Toast.makeText(mContext, "印章解锁完成：" + count , Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void sealIsLocked() {
                                                Toast.makeText(mContext, "印章已锁定" , Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onConnectFailed(ErrorCode errorCode) {
                                Log.d("QJSealSdk", "Failed.");
                                Toast.makeText(mContext, "连接失败：" + errorCode, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onDisconnected() {
                                Log.d("QJSealSdk", "Disconnect.");
                                Toast.makeText(mContext, "连接断开", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    d.dismiss();
                }
            });
            d.show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "解析设备列表出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Connects to the seal at mac, calls sealUnload, and tells the page through end_init_seal with
     * a JSON string holding mac and adminid. It then waits for the user to confirm maintenance
     * before disconnecting. Here the page is told before the user confirms; initseal waits for the
     * confirm button.
     */
    @JavascriptInterface
    public void initQJSeal(final String mac, final String vendor, final String adminid) {
        SealSdk mSealSdk = SealDeviceUtil.getQJSealSdk(MyApplication.getInstance(), new SealNotify() {
            @Override
            public void onSealLongPress(String s) {
            }

            @Override
            public void onSealBatInfo(int i) {
            }

            @Override
            public void onSealUnusedTimes(int unusedTimes) {
            }

            @Override
            public void onSealUsedOutScope(String s) {
            }

            @Override
            public void onSealChargeEvent(boolean b) {

            }

            @Override
            public void onSealNetcfgStat(int i) {

            }
        });
        mSealSdk.connectSeal(mac, new SealConStateCallback() {
            @Override
            public void onConnectSuccess() {
                mSealSdk.sealUnload();
                // The JSON text is wrapped in single quotes inside the javascript: URL, so
                // end_init_seal receives it as a string and has to parse it itself.
                JSONObject responseArg = new JSONObject();
                try {
                    responseArg.put("mac", mac);
                    responseArg.put("adminid", adminid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((WebTx5Activity) mContext).webview.loadUrl("javascript:end_init_seal('"+responseArg.toString()+"')");
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("维护印章")
                        .setMessage("请维护完设备后点击确定按钮，完成初始化工作。")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Pressing confirm is the only disconnect in this flow.
                                        // The dialog cannot be cancelled, so the seal stays
                                        // connected until the button is pressed.
                                        mSealSdk.disconnectSeal();
                                    }
                                }).create();
                builder.show();
            }

            @Override
            public void onConnectFailed(ErrorCode errorCode) {
                Toast.makeText(mContext, "连接失败：" + errorCode, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDisconnected() {
                Toast.makeText(mContext, "连接断开", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores the key in the static SealDeviceUtil.ZJ_AES_KEY. Every later initBlueService,
     * changeOA and initseal call reads it, until the next setZJKey replaces it.
     */
    @JavascriptInterface
    public void setZJKey(String key) {
        SealDeviceUtil.ZJ_AES_KEY = key;
    }

    /**
     * Starts the Bluetooth service with the stored key, then on the main thread asks the device at
     * mac to change program, passing the same key twice. The page learns the outcome only through
     * toasts.
     */
    @JavascriptInterface
    public void changeOA(String mac) {
        SealDeviceUtil.getInstence(mContext).initBlueService(SealDeviceUtil.ZJ_AES_KEY, SealDeviceUtil.ZJ_AES_KEY, new SealDeviceUtil.OnInitListener() {
            @Override
            public void onInitComplated() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SealDeviceUtil.getInstence(mContext).changeOA(mac, new SealDeviceUtil.ChangeOAListener() {
                            @Override
                            public void onSuccess() {
                                Toast("程序切换成功");
                            }
                            @Override
                            public void onError(String s) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast("Error Code:" + s);
                                    }
                                });
                            }
                        }, SealDeviceUtil.ZJ_AES_KEY, SealDeviceUtil.ZJ_AES_KEY);
                    }
                });
            }
        });
    }

    /**
     * Initialises the device at mac with name, then runs repairDevice with the fixed argument
     * "fi", then asks the user to finish maintenance. Only after the confirm press are the device
     * and the BleManager service disconnected and end_init_seal called with mac and adminid.
     */
    @JavascriptInterface
    public void initseal(final String mac, final String name, final String adminid) {
        SealDeviceUtil.getInstence(mContext).initBlueService(SealDeviceUtil.ZJ_AES_KEY, SealDeviceUtil.ZJ_AES_KEY, new SealDeviceUtil.OnInitListener() {
            @Override
            public void onInitComplated() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SealDeviceUtil.getInstence(mContext).initseal(mac, name, new SealDeviceUtil.OnSealInitComplatedListener() {

                            @Override
                            public void onSealInitComplated() {
                                SealDeviceUtil.getInstence(mContext).repairDevice(mac, "fi", new SealDeviceUtil.DeviceRepairListener() {

                                    @Override
                                    public void onDeviceRepair() {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                                builder.setTitle("维护印章")
                                                        .setMessage("请维护完设备后点击确定按钮，完成初始化工作。")
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setCancelable(false)
                                                        .setNegativeButton("确定",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int id) {
                                                                        // Both links are closed before the page is notified,
                                                                        // so the page's next step starts with no open
                                                                        // connection.
                                                                        SealDeviceUtil.getInstence(mContext).disConnectDevice();
                                                                        BleManager.getInstance(mContext).disconnectService();
                                                                        JSONObject responseArg = new JSONObject();
                                                                        try {
                                                                            responseArg.put("mac", mac);
                                                                            responseArg.put("adminid", adminid);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        ((WebTx5Activity) mContext).webview.loadUrl("javascript:end_init_seal('"+responseArg.toString()+"')");
                                                                    }
                                                                }).create();
                                                builder.show();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reply handler for getSignType. It reacts to every message whatever its what code: it
     * dismisses the shared progressDialog, and only when the reply's code is 200 reads
     * data.sisnfile as the sign count and passes it to the step. Any other code, or a malformed
     * reply, just closes the spinner.
     */
    class MyHandler extends Handler{
        SignNextStep nextStep;
        public MyHandler(SignNextStep nextStep){
            this.nextStep = nextStep;
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Dismissing first closes the spinner even when the reply cannot be parsed.
            // progressDialog must be non-null by then; getSignType assigns it when it posts.
            progressDialog.dismiss();
            super.handleMessage(msg);
            try {
                if(new JSONObject(msg.getData().getString("result")).getInt("code")==200){
                    // Example: a result of {"code":200,"data":{"sisnfile":2}} makes nextAction
                    // receive 2, while a code of 500 skips the step.
                    int signNum =new JSONObject(msg.getData().getString("result")).getJSONObject("data").getInt("sisnfile");
                    nextStep.nextAction(signNum);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deferred action run with the sign count from the server. Each sign method supplies its own
     * way of opening the PDF.
     */
    abstract class SignNextStep{
        abstract void nextAction(int signNum);
    }

    /**
     * Posts file/getfile with the file id and shows an indeterminate, cancellable spinner, kept in
     * progressDialog for MyHandler to close. 1376 is only the message code.
     */
    private void getSignType(String fileId, MyHandler myHandler){
        new Cloudsd().ajaxpost("file", "getfile&ajaxbool=true", new String[]{"id", fileId}, myHandler, 1376);
        progressDialog = ProgressDialog.show(mContext, null, "处理中", true, true);
        progressDialog.show();
    }

    /**
     * Looks up the file's sign count, then opens it through DownLoad.openPDFfile with the flag
     * false.
     */
    @JavascriptInterface
    public void signfile(final String fileid) {
        MyHandler myHandler = new MyHandler( new SignNextStep() {
            @Override
            void nextAction(int signNum) {
                DownLoad.openPDFfile(mContext, fileid, false, signNum);
            }
        });
        getSignType(fileid, myHandler);
    }

    /**
     * Same lookup, then DownLoad.openPDFfile with the flag true.
     */
    @JavascriptInterface
    public void signfileSingle(final String fileid) {
        MyHandler myHandler = new MyHandler(new SignNextStep() {
            @Override
            void nextAction(int signNum) {
                DownLoad.openPDFfile(mContext, fileid, true, signNum);
            }
        });
        getSignType(fileid, myHandler);
    }

    /**
     * Same lookup, then DownLoad.openSafePDFFile with the sign count.
     */
    @JavascriptInterface
    public void safesignfileSingle(final String fileid) {
        MyHandler myHandler = new MyHandler(new SignNextStep() {
            @Override
            void nextAction(int signNum) {
                DownLoad.openSafePDFFile(mContext, fileid, signNum);
            }
        });
        getSignType(fileid, myHandler);
    }

    /**
     * Posts a MessageEvent carrying "switcompany" on the default EventBus. Whichever subscriber
     * handles that text does the work, and nothing returns to the page.
     */
    @JavascriptInterface
    public void switcompany() {
        EventBus.getDefault().post(new MessageEvent("switcompany"));
    }

    /**
     * Posts "scanLogin" on the default EventBus in the same way.
     */
    @JavascriptInterface
    public void closeAuthorizePage() {
        EventBus.getDefault().post(new MessageEvent("scanLogin"));
    }

    /**
     * Places the call straight away (ACTION_CALL, which needs the call permission) to a code built
     * from **21*, the given number and #. Uri.encode turns # into %23, so it is dialled instead of
     * being read as the start of a URI fragment.
     */
    @JavascriptInterface
    public void enableCallForward(String secUserPhone){
        String uri = "**21*"+secUserPhone+"#";
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Uri.encode(uri)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Dials the fixed code the same way, with # percent-encoded so it survives in the tel: URI.
     */
    @JavascriptInterface
    public void disableCallForward(){
        String uri = "##002#";
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Uri.encode(uri)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Opens LoginOneKeyActivity with FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top is
     * reused. No session data is cleared here.
     */
    @JavascriptInterface
    public void logout() {
        Intent localIntent = new Intent();
        localIntent.setClass(mContext, LoginOneKeyActivity.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(localIntent);
    }

    /**
     * Opens the lock scanner with admin false; bluetoothLockAdmin opens the same screen with admin
     * true.
     */
    @JavascriptInterface
    public void bluetoothLock() {
        Intent i = new Intent(mContext, LockBleScanActivity.class);
        i.putExtra("admin", false);
        mContext.startActivity(i);
    }

    @JavascriptInterface
    public void bluetoothLockAdmin() {
        Intent i = new Intent(mContext, LockBleScanActivity.class);
        i.putExtra("admin", true);
        mContext.startActivity(i);
    }

    /**
     * Asks AMap for one high-accuracy fix. The listener turns it into a map of strings, remembers
     * it in preLocation, and hands it to the subclass's Locationback with fun. The privacy show
     * and agree flags are set before the client is built; any setup exception is only printed, and
     * then no callback follows.
     */
    @JavascriptInterface
    public void getLocation(final String fun) {
        try {

            AMapLocationClient.updatePrivacyShow(mContext,true,true);
            AMapLocationClient.updatePrivacyAgree(mContext,true);

            AMapLocationClient mLocationClient = new AMapLocationClient(mContext);
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {

                    Map<String, String> location = new HashMap<String, String>();
                    location.put("address", aMapLocation.getAddress());
                    location.put("nation", aMapLocation.getCountry());
                    location.put("city", aMapLocation.getCity());
                    location.put("cityCode", aMapLocation.getCityCode());
                    // Numbers become strings by concatenation with an empty string. A latitude of
                    // 36.5 is stored as "36.5", and a float accuracy of 30 as "30.0".
                    location.put("longitude", aMapLocation.getLongitude() + "");
                    location.put("latitude", aMapLocation.getLatitude() + "");
                    location.put("accuracy", aMapLocation.getAccuracy() + "");
                    location.put("province", aMapLocation.getProvince());
                    location.put("provider", aMapLocation.getProvider());
                    location.put("street", aMapLocation.getStreet());
                    location.put("district",aMapLocation.getDistrict());
                    // Written before Locationback runs, so code reading preLocation during the
                    // callback already sees this fix.
                    AndroidJs.preLocation = location;

                    Locationback(fun, location);
                }
            };
            //设置AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(true);
            //给客户端设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //给客户端设置参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass hooks. Locationback gets the AMap maps from getLocation and startLocation;
     * Locationback_face gets the map from checkLocation with face set to "true". fun is the page's
     * callback name, passed through.
     */
    public abstract void Locationback(String fun, Map<String, String> location);
    public abstract void Locationback_face(String fun, Map<String, String> location);

    // 拍照接口
    public interface TakePhotoListener{
        // 拍照返回经过base64编码的Bitmap对象
        void onTakePhotoB64(String photoB64);

        // 拍照返回Bitmap对象
        void onTakePhoto(Bitmap photo);
    }

    /**
     * Has the activity take a photo and passes its base64 text to the page as
     * resultFunc('<base64>'). The call is posted to the web view and run with evaluateJavascript.
     * Base64 characters include no quotes, so the text cannot end the single-quoted argument.
     */
    @JavascriptInterface
    public void takePhotoB64(final String resultFunc) {
        ((WebTx5Activity) mContext).takePhoto(33824, new TakePhotoListener() {
            @Override
            public void onTakePhotoB64(String photoB64) {
                final String jsCode = String.format("%s('%s')", resultFunc, photoB64);
                ((WebTx5Activity) mContext).webview.post(new Runnable() {
                    @Override
                    public void run() {
                        ((WebTx5Activity) mContext).webview.evaluateJavascript(jsCode, null);
                    }
                });
            }
            @Override
            public void  onTakePhoto(Bitmap photo){  }
        });
    }

    /**
     * Compares the user's stored head image with a fresh camera photo on the face server and hands
     * the raw reply to callBackFunc. The head image URL joins the API base, the face path from
     * Cloudsd.adminmap, the admin id and the token. It is downloaded on a worker thread because it
     * is network I/O.
     */
    @JavascriptInterface
    public void faceDiscernface(final String callBackFunc) {
        String httpHeadUrl = Cloudsd.APIURL +  Cloudsd.adminmap.get("face") + "&adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken;
        new Thread(){
            @Override
            public void run() {
                super.run();
                ImageUtil imageUtil = new ImageUtil();
                String b64_dist = imageUtil.downloadImageBitmapBas464(httpHeadUrl);
                // A failed download is reported to the page, and the method stops before the
                // camera opens.
                if (b64_dist == null) {
                    reportHeadDownloadFailed(callBackFunc);
                    return;
                }
                ((WebTx5Activity) mContext).takePhoto(33824, new TakePhotoListener() {
                    @Override
                    public void onTakePhotoB64(String photoB64) {
                        // Connect, write and read timeouts are each 60 s, so a stalled request can
                        // wait up to a minute in any phase before onFailure runs.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .build();
                        // img1 is the stored head image and img2 the new photo, both sent as
                        // base64 form fields.
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("img1", b64_dist);
                        builder.add("img2", photoB64);
                        Request request = new Request.Builder()
                                .url(faceServer() + "Discernface/discernface")
                                .post(builder.build())
                                .build();
                        client.newCall(request)
                                .enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On failure the page gets the exception's text as a
                                                // JSON-quoted string argument. On success it gets
                                                // the reply body as a literal, so it receives a
                                                // string in one case and a parsed value in the
                                                // other.
                                                ToastUtils.showShort(mContext, "失败:" + e.getLocalizedMessage());
                                                ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+JSONObject.quote(String.valueOf(e))+")");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read on OkHttp's callback thread before
                                        // moving to the main thread. It is then placed into the
                                        // javascript: URL unchanged, so the server reply must be a
                                        // valid JavaScript expression, such as a JSON object.
                                        final String result = response.body().string();
                                        ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+result+")");
                                            }
                                        });
                                    }
                                });
                    }
                    @Override
                    public void  onTakePhoto(Bitmap photo){  }
                });
            }
        }.start();
    }

    /**
     * Same comparison, but the new image comes from the page as srcImgB64 and no camera is used.
     */
    @JavascriptInterface
    public void faceDiscernface(final String srcImgB64, final String callBackFunc) {
        String httpHeadUrl = Cloudsd.APIURL +  Cloudsd.adminmap.get("face") + "&adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken;
        new Thread(){
            @Override
            public void run() {
                super.run();
                ImageUtil imageUtil = new ImageUtil();
                String b64_dist = imageUtil.downloadImageBitmapBas464(httpHeadUrl);
                if (b64_dist == null) {
                    reportHeadDownloadFailed(callBackFunc);
                    return;
                }
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("img1", b64_dist);
                builder.add("img2", srcImgB64);
                Request request = new Request.Builder()
                        .url(faceServer() + "Discernface/discernface")
                        .post(builder.build())
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(mContext, "失败:" + e.getLocalizedMessage());
                                ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+JSONObject.quote(String.valueOf(e))+")");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String result = response.body().string();
                        ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+result+")");
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Tells both the user and the page that the head image could not be downloaded. The message is
     * JSON-quoted so it reaches the page as a string argument.
     */
    private void reportHeadDownloadFailed(final String callBackFunc) {
        ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mContext, "头像下载失败");
                ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+JSONObject.quote("头像下载失败")+")");
            }
        });
    }

    /**
     * Sends one camera photo as the img field to Detectimg/detectimg on the face server and passes
     * the raw reply to callBackFunc. Failures come back as a quoted exception string.
     */
    @JavascriptInterface
    public void safetyHelmetDiscernface(final String callBackFunc) {
        ((WebTx5Activity) mContext).takePhoto(33824, new TakePhotoListener() {
            @Override
            public void onTakePhotoB64(String photoB64) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("img", photoB64);
                Request request = new Request.Builder()
                        .url(faceServer() + "Detectimg/detectimg")
                        .post(builder.build())
                        .build();
                client.newCall(request)
                        .enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(mContext, "失败:" + e.getLocalizedMessage());
                                        ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+JSONObject.quote(String.valueOf(e))+")");
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                final String result = response.body().string();
                                ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+result+")");
                                    }
                                });

                            }
                        });
            }
            @Override
            public void  onTakePhoto(Bitmap photo){  }
        });
    }

    /**
     * Same helmet check for an image the page supplies. The request is enqueued straight from the
     * calling thread, because enqueue does not block.
     */
    @JavascriptInterface
    public void safetyHelmetDiscernface(final String srcImgB64, final String callBackFunc) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("img", srcImgB64);
        Request request = new Request.Builder()
                .url(faceServer() + "Detectimg/detectimg")
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(mContext, "失败:" + e.getLocalizedMessage());
                        ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+JSONObject.quote(String.valueOf(e))+")");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebTx5Activity) mContext).getWebView().loadUrl("javascript:"+callBackFunc+"("+result+")");
                    }
                });
            }
        });
    }



    /**
     * Check-in flow. It gets one location fix, sets a one-off circular fence at latitude/longitude
     * with radius, and waits for the fence broadcast or 5 s. Inside the fence, the stored head is
     * compared with a new photo, and a conf above 0.6 posts face/dkAfter with the work id and
     * coordinates. Outside, the user is told to reach addressName first.
     */
    @JavascriptInterface
    public void isInGeofence(final String workId, final String radius, final String latitude, final String longitude, final String addressName, final String headurl){
        // This spinner stays up through location and fence setup. It is dismissed by the fence
        // result or by the 5 s watchdog.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, null, "位置检测中...", true, true);
        this.qqLocation = new QQLocation(mContext, new CallBack() {
            @Override
            public void backlocation(Map<String, String> location) {
                //发起围栏之前,前停止定位
                stopLocation();
                // 发起围栏
                final boolean[] isGeoReture = {false};
                // isGeoReture is a one-element array because the listener and the watchdog share a
                // flag they both change, and captured locals must be effectively final. The fence
                // manager is created once and kept in the static field.
                if (mTencentGeofenceManager == null) {
                    mTencentGeofenceManager = new TencentGeofenceManager(mContext);
                }

                // 一次性围栏
                final GeofenceEventReceiver mGeofenceEventReceiver = new GeofenceEventReceiver();
                // This literal action has to equal GeofenceEventReceiver.ACTION_TRIGGER_GEOFENCE,
                // the action of the broadcast intent built below, or the receiver never hears the
                // fence.
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.galnelio.oa.GeofenceEventReceiver");

                // Runs once per check, either from the fence broadcast or from the watchdog with
                // in false. Before acting it unregisters the receiver, marks the flag and removes
                // the fence, so a later fence event is no longer received.
                final GeofenceEventReceiver.GeoFenceEventListener geoFenceEventListener = new GeofenceEventReceiver.GeoFenceEventListener() {
                    @Override
                    public void onGeoFenceEventBack(boolean in) {
                        mContext.unregisterReceiver(mGeofenceEventReceiver);
                        //此标记是用来判断围栏是否回调处理，若超过一定时间未回调，则手动撤销围栏
                        isGeoReture[0] = true;
                        if (progressDialog != null) progressDialog.dismiss();
                        mTencentGeofenceManager.removeFence("GeofenceEvent");
                        if (in) {
                            // 先获取头像，拍照，判断是否同一个人，然后再打卡
                            String httpHeadUrl = Cloudsd.APIURL + headurl + "&adminid=" + Cloudsd.adminid + "&token=" +  Cloudsd.admintoken;
                            // The head download runs on a new thread. A null result closes this
                            // spinner and shows a failure alert on the main thread, and the camera
                            // is never opened.
                            final ProgressDialog dialog = ProgressDialog.show(mContext, null, "处理中...", true, true);
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    ImageUtil imageUtil = new ImageUtil();
                                    final String b64_dist = imageUtil.downloadImageBitmapBas464(httpHeadUrl);
                                    if (b64_dist == null){
                                        dialog.dismiss();
                                        ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog.Builder(mContext).setTitle("失败").setMessage("头像下载失败").setPositiveButton("确定", null).show();
                                            }
                                        });
                                        return;
                                    }
                                    ((WebTx5Activity) mContext).takePhoto(33824, new TakePhotoListener() {
                                        @Override
                                        public void onTakePhotoB64(String photoB64) {
                                            dialog.dismiss();
                                            // This second spinner shadows the first, which was
                                            // closed just above. The comparison reply closes this
                                            // one.
                                            final ProgressDialog dialog = ProgressDialog.show(mContext, null, "识别中...", true, true);

                                            // Handles the dkAfter reply. Code 200 shows the
                                            // success toast, any other code shows the reply's
                                            // message field, and an unreadable reply shows a
                                            // generic failure toast.
                                            Handler handler = new Handler(){
                                                @Override
                                                public void handleMessage(@NonNull Message msg) {
                                                    super.handleMessage(msg);
                                                    try {
                                                        String payload = msg.getData().getString("result");
                                                        JSONObject result = new JSONObject(payload);
                                                        if (result.getInt("code") == 200) {
                                                            ToastUtils.showShort(mContext, "打卡成功");
                                                        } else {
                                                            String err = result.getString("message");
                                                            ToastUtils.showShort(mContext, err);
                                                        }
                                                    } catch (JSONException jsonException) {
                                                        ToastUtils.showShort(mContext, "打卡失败");
                                                    }
                                                }
                                            };

                                            // The comparison is posted to the full face server
                                            // URL, with img1 as the stored head and img2 as the
                                            // photo. 36864 is only the message code.
                                            new Cloudsd().ajaxpost(faceServer() + "Discernface/discernface", new String[]{"img1", b64_dist, "img2", photoB64}, new Handler(){
                                                @Override
                                                public void handleMessage(@NonNull Message msg) {
                                                    dialog.dismiss();
                                                    super.handleMessage(msg);

                                                    try {
                                                        JSONObject jsonObject = new JSONObject(msg.getData().getString("result"));
                                                        // A conf of 0.61 counts as the same person and
                                                        // triggers the check-in report. Exactly 0.6 or lower
                                                        // shows the mismatch toast instead.
                                                        if (jsonObject.getDouble("conf") > 0.6) {
                                                            // 上报打卡接口
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // The report runs on its own thread and posts id,
                                                                        // lng, lat, address and face_url, where face_url is
                                                                        // the headurl path, not the photo. Its reply goes to
                                                                        // handler with code 291.
                                                                        new Cloudsd().ajaxpost("face", "dkAfter", new String[]{"id", workId, "lng", longitude, "lat", latitude, "address", addressName, "face_url", headurl}, handler, 291);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }).start();
                                                        } else {
                                                            ToastUtils.showShort(mContext, "人像对比不符");
                                                        }
                                                    } catch (Exception e) {
                                                        // A reply without a numeric conf lands here, and its
                                                        // msg field is shown as a toast when present.
                                                        String payload = "";
                                                        try {
                                                            payload = new JSONObject(msg.getData().getString("result")).getString("msg");
                                                            byte[] bytes = payload.getBytes("UTF-8");
                                                            // 这里一定要用UTF-8解码
                                                            payload = new String(bytes, "UTF-8");
                                                            ToastUtils.showShort(mContext, payload);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }, 36864);
                                        }
                                        @Override
                                        public void  onTakePhoto(Bitmap photo){  }
                                    });
                                }
                            }.start();
                        } else {
                            // Outside the fence, or when the watchdog fires first, the user is
                            // told to reach addressName. Nothing is sent to the server on this
                            // path.
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提醒")
                                    .setMessage("您当前并未到达指定打卡地点，请到达「"+addressName+"」后进行操作")
                                    .setPositiveButton("确定", null)
                                    .show();
                        }
                    }
                };
                mGeofenceEventReceiver.setGeoFenceEventListener(geoFenceEventListener);
                // The receiver is registered before the fence is added, so a broadcast fired at
                // once is not missed.
                mContext.registerReceiver(mGeofenceEventReceiver, intentFilter);

                // Parsed inside the location callback. For example radius "200" becomes 200.0f,
                // while a non-numeric value throws NumberFormatException out of this callback.
                double geo_lat = Double.parseDouble(latitude);
                double geo_lng = Double.parseDouble(longitude);
                float fix_acc  = Float.parseFloat(radius);

                // 设置围栏
                TencentGeofence tencentGeofence = new TencentGeofence.Builder()
                        .setTag("GeofenceEvent")
                        .setCircularRegion(geo_lat, geo_lng, fix_acc)
                        .setExpirationDuration(3 * 60 * 60 * 1000) // 3小时
                        .build();

                // The fence expires after 3*60*60*1000 = 10,800,000 ms, three hours, far beyond
                // the 5 s watchdog, which removes it by tag first when no event arrives. The
                // broadcast carries the fence tag and centre as extras.
                Intent intent = new Intent(GeofenceEventReceiver.ACTION_TRIGGER_GEOFENCE);
                intent.putExtra("KEY_GEOFENCE_ID", tencentGeofence.getTag());
                intent.putExtra("KEY_GEOFENCE_LAT", tencentGeofence.getLatitude());
                intent.putExtra("KEY_GEOFENCE_LNG", tencentGeofence.getLongitude());

                // A random request code from 0 to 9,999,999 makes it unlikely that an earlier
                // PendingIntent is reused. With FLAG_UPDATE_CURRENT, a repeated code would update
                // that earlier intent's extras instead of creating a new one.
                int requestCode = (int) (Math.random() * 10000000);
                PendingIntent mGeofenceIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mTencentGeofenceManager.addFence(tencentGeofence, mGeofenceIntent);

                //如果五秒内无回调，则手动撤销围栏；
                AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {
                    // Watchdog: it sleeps 5000 ms off the main thread, then checks the flag on the
                    // main thread. If the fence has not reported, it removes the fence, closes the
                    // spinner and runs the listener with in false.
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (!isGeoReture[0]) {
                            if (mTencentGeofenceManager != null) {
                                mTencentGeofenceManager.removeFence("GeofenceEvent");
                            }
                            if (progressDialog != null) progressDialog.dismiss();
                            geoFenceEventListener.onGeoFenceEventBack(false);
                        }
                    }
                };
                asyncTask.execute();
            }
        });
        // startSingleDistrict asks for one fix; everything above runs only from its callback.
        qqLocation.startSingleDistrict();
    }

    /**
     * Same check-in flow as isInGeofence, but the photo comes from the page as photoB64, so the
     * comparison starts as soon as the head image has downloaded.
     */
    @JavascriptInterface
    public void isInGeofenceNew(final String workId, final String radius, final String latitude, final String longitude,
                                 final String addressName, final String headurl, final String photoB64){
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, null, "位置检测中...", true, true);
        this.qqLocation = new QQLocation(mContext, new CallBack() {
            @Override
            public void backlocation(Map<String, String> location) {
                //发起围栏之前,前停止定位
                stopLocation();
                // 发起围栏
                final boolean[] isGeoReture = {false};
                if (mTencentGeofenceManager == null) {
                    mTencentGeofenceManager = new TencentGeofenceManager(mContext);
                }

                // 一次性围栏
                final GeofenceEventReceiver mGeofenceEventReceiver = new GeofenceEventReceiver();
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.galnelio.oa.GeofenceEventReceiver");

                final GeofenceEventReceiver.GeoFenceEventListener geoFenceEventListener = new GeofenceEventReceiver.GeoFenceEventListener() {
                    @Override
                    public void onGeoFenceEventBack(boolean in) {
                        mContext.unregisterReceiver(mGeofenceEventReceiver);
                        //此标记是用来判断围栏是否回调处理，若超过一定时间未回调，则手动撤销围栏
                        isGeoReture[0] = true;
                        // As in isInGeofence, the receiver is unregistered and the fence removed
                        // before the inside-or-outside branch runs.
                        if (progressDialog != null) progressDialog.dismiss();
                        mTencentGeofenceManager.removeFence("GeofenceEvent");
                        if (in) {
                            // 先获取头像，与传入的照片判断是否同一个人，然后再打卡
                            String httpHeadUrl = Cloudsd.APIURL + headurl + "&adminid=" + Cloudsd.adminid + "&token=" +  Cloudsd.admintoken;
                            final ProgressDialog dialog = ProgressDialog.show(mContext, null, "处理中...", true, true);
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    ImageUtil imageUtil = new ImageUtil();
                                    final String b64_dist = imageUtil.downloadImageBitmapBas464(httpHeadUrl);
                                    if (b64_dist == null){
                                        dialog.dismiss();
                                        ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog.Builder(mContext).setTitle("失败").setMessage("头像下载失败").setPositiveButton("确定", null).show();
                                            }
                                        });
                                        return;
                                    }
                                    ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both handlers are built inside runOnUiThread. new
                                            // Handler() binds to the current thread's Looper, and
                                            // the download thread has none, so creating them there
                                            // would throw.
                                            Handler handler = new Handler(){
                                                @Override
                                                public void handleMessage(@NonNull Message msg) {
                                                    super.handleMessage(msg);
                                                    try {
                                                        String payload = msg.getData().getString("result");
                                                        JSONObject result = new JSONObject(payload);
                                                        if (result.getInt("code") == 200) {
                                                            ToastUtils.showShort(mContext, "打卡成功");
                                                        } else {
                                                            String err = result.getString("message");
                                                            ToastUtils.showShort(mContext, err);
                                                        }
                                                    } catch (JSONException jsonException) {
                                                        ToastUtils.showShort(mContext, "打卡失败");
                                                    }
                                                }
                                            };

                                            // Same comparison post, using the page's photo as
                                            // img2. The same 0.6 conf threshold applies below.
                                            new Cloudsd().ajaxpost(faceServer() + "Discernface/discernface", new String[]{"img1", b64_dist, "img2", photoB64}, new Handler(){
                                                @Override
                                                public void handleMessage(@NonNull Message msg) {
                                                    dialog.dismiss();
                                                    super.handleMessage(msg);

                                                    try {
                                                        JSONObject jsonObject = new JSONObject(msg.getData().getString("result"));
                                                        if (jsonObject.getDouble("conf") > 0.6) {
                                                            // 上报打卡接口
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // Same dkAfter report as isInGeofence, sent from a
                                                                        // new thread with the work id, coordinates,
                                                                        // addressName and headurl.
                                                                        new Cloudsd().ajaxpost("face", "dkAfter", new String[]{"id", workId, "lng", longitude, "lat", latitude, "address", addressName, "face_url", headurl}, handler, 291);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }).start();
                                                        } else {
                                                            ToastUtils.showShort(mContext, "人像对比不符");
                                                        }
                                                    } catch (Exception e) {
                                                        String payload = "";
                                                        try {
                                                            payload = new JSONObject(msg.getData().getString("result")).getString("msg");
                                                            byte[] bytes = payload.getBytes("UTF-8");
                                                            // 这里一定要用UTF-8解码
                                                            payload = new String(bytes, "UTF-8");
                                                            ToastUtils.showShort(mContext, payload);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }, 36864);
                                        }
                                    });
                                }
                            }.start();
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提醒")
                                    .setMessage("您当前并未到达指定打卡地点，请到达「" + addressName + "」后进行操作")
                                    .setPositiveButton("确定", null)
                                    .show();
                        }
                    }
                };
                mGeofenceEventReceiver.setGeoFenceEventListener(geoFenceEventListener);
                mContext.registerReceiver(mGeofenceEventReceiver, intentFilter);

                double geo_lat = Double.parseDouble(latitude);
                double geo_lng = Double.parseDouble(longitude);
                float fix_acc  = Float.parseFloat(radius);

                // 设置围栏
                TencentGeofence tencentGeofence = new TencentGeofence.Builder()
                        .setTag("GeofenceEvent")
                        .setCircularRegion(geo_lat, geo_lng, fix_acc)
                        .setExpirationDuration(3 * 60 * 60 * 1000) // 3小时
                        .build();

                Intent intent = new Intent(GeofenceEventReceiver.ACTION_TRIGGER_GEOFENCE);
                intent.putExtra("KEY_GEOFENCE_ID", tencentGeofence.getTag());
                intent.putExtra("KEY_GEOFENCE_LAT", tencentGeofence.getLatitude());
                intent.putExtra("KEY_GEOFENCE_LNG", tencentGeofence.getLongitude());


                int requestCode = (int) (Math.random() * 10000000);
                PendingIntent mGeofenceIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mTencentGeofenceManager.addFence(tencentGeofence, mGeofenceIntent);

                //如果五秒内无回调，则手动撤销围栏；
                AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (!isGeoReture[0]) {
                            if (mTencentGeofenceManager != null) {
                                mTencentGeofenceManager.removeFence("GeofenceEvent");
                            }
                            if (progressDialog != null) progressDialog.dismiss();
                            geoFenceEventListener.onGeoFenceEventBack(false);
                        }
                    }
                };
                asyncTask.execute();
            }
        });
        qqLocation.startSingleDistrict();
    }

    /**
     * Starts a district location and stops it on its first result. The location map is discarded,
     * so the page gets nothing back.
     */
    @JavascriptInterface
    public void isInRegion() {
        this.qqLocation = new QQLocation(mContext, new CallBack() {
            @Override
            public void backlocation(Map<String, String> location) {
                stopLocation();
            }
        });
        this.qqLocation.startDistrict();
    }

    @JavascriptInterface
    public boolean isPlatformCompatible() {
        return ApiInfo.isPlatformCompatible();
    }

    /**
     * Identical to getLocation; the parameter is passed to Locationback as the callback name.
     */
    @JavascriptInterface
    public void startLocation(final String getGeocoder) {
        try {
            AMapLocationClient.updatePrivacyShow(mContext,true,true);
            AMapLocationClient.updatePrivacyAgree(mContext,true);

            AMapLocationClient mLocationClient = new AMapLocationClient(mContext);
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {

                    Map<String, String> location = new HashMap<String, String>();
                    location.put("address", aMapLocation.getAddress());
                    location.put("nation", aMapLocation.getCountry());
                    location.put("city", aMapLocation.getCity());
                    location.put("cityCode", aMapLocation.getCityCode());
                    location.put("longitude", aMapLocation.getLongitude() + "");
                    location.put("latitude", aMapLocation.getLatitude() + "");
                    location.put("accuracy", aMapLocation.getAccuracy() + "");
                    location.put("province", aMapLocation.getProvince());
                    location.put("provider", aMapLocation.getProvider());
                    location.put("street", aMapLocation.getStreet());
                    location.put("district",aMapLocation.getDistrict());
                    AndroidJs.preLocation = location;

                    Locationback(getGeocoder, location);
                }
            };
            //设置AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(true);
            //给客户端设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //给客户端设置参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a Baidu location with address lookup and the newer reverse geocoding. It only logs
     * the result fields; nothing is sent to the page.
     */
    @JavascriptInterface
    public void startBDLocation(String getGeocoder) {


        // Privacy agreement is set before LocationClient is built, and construction sits inside
        // the try, so a setup exception is only printed.
        LocationClient.setAgreePrivacy(true);
        try{
            LocationClient mLocationClient = new LocationClient(mContext); //声明LocationClient类
            LocationClientOption mOption = new LocationClientOption();
            mOption.setIsNeedAddress(true);
            mOption.setNeedNewVersionRgc(true);
            mLocationClient.setLocOption(mOption);
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    Log.e("DB Location", bdLocation.getLatitude()+"|"+bdLocation.getLongitude());
                    Log.e("DB Location", bdLocation.getRadius()+"|"+bdLocation.getCoorType());
                    int errCode = bdLocation.getLocType();
                    Log.e("DB Location", errCode+"|"+errCode);
                    Log.e("DB Location", bdLocation.getAddrStr()+"|"+
                            bdLocation.getCountry()+"|"+bdLocation.getProvince()+"|"+bdLocation.getCity()+"|"
                            +bdLocation.getDistrict()+"|"+bdLocation.getStreet()+"|"+bdLocation.getAdCode()+"|"
                            +bdLocation.getTown()+"|"+bdLocation.getAddrStr());
                }
            });
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets one high-accuracy AMap fix and calls resultFunc with the text of aMapLocation.toStr()
     * inserted as-is. That text must read as a JavaScript expression for the call to run.
     */
    @JavascriptInterface
    public void startAMapLocation(final String resultFunc) {
        try {
            AMapLocationClient.updatePrivacyShow(mContext,true,true);
            AMapLocationClient.updatePrivacyAgree(mContext,true);

            AMapLocationClient mLocationClient = new AMapLocationClient(mContext);
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    ((WebTx5Activity) mContext).webview.loadUrl("javascript:"+resultFunc+"("+aMapLocation.toStr()+")");
                }
            };
            //设置AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(true);
            //给客户端设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //给客户端设置参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Face-gated location. It downloads the stored head, compares it with a camera photo, and only
     * when conf is above 0.6 starts a single district fix. That fix's map, with face set to
     * "true", goes to Locationback_face with fun.
     */
    @JavascriptInterface
    public void checkLocation(final String fun) {
        String httpHeadUrl = Cloudsd.APIURL +  Cloudsd.adminmap.get("face") + "&adminid=" + Cloudsd.adminid + "&token=" +  Cloudsd.admintoken;
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, null, "处理中...", true, true);
        new Thread(){
            @Override
            public void run() {
                // Runs on a new thread so the head download stays off the main thread. The first
                // spinner closes only when the photo arrives.
                super.run();
                ImageUtil imageUtil = new ImageUtil();
                String b64_dist = imageUtil.downloadImageBitmapBas464(httpHeadUrl);
                ((WebTx5Activity) mContext).takePhoto(33824, new TakePhotoListener() {
                    @Override
                    public void onTakePhotoB64(String photoB64) {
                        progressDialog.dismiss();
                        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "识别中...", true, true);
                        new Cloudsd().ajaxpost(faceServer() + "Discernface/discernface", new String[]{"img1", b64_dist, "img2", photoB64}, new Handler(){
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                dialog.dismiss();
                                super.handleMessage(msg);

                                try {
                                    JSONObject jsonObject = new JSONObject(msg.getData().getString("result"));
                                    if (jsonObject.getDouble("conf") > 0.6){
                                        // Replaces qqLocation, so the stopLocation in its callback
                                        // stops exactly this request. The success toast appears as
                                        // soon as the request starts, before any location is
                                        // known.
                                        qqLocation = new QQLocation(mContext, new CallBack() {
                                            @Override
                                            public void backlocation(Map<String, String> location) {
                                                location.put("face", "true");
                                                Locationback_face(fun,location);
                                                stopLocation();
                                            }
                                        });
                                        qqLocation.startSingleDistrict();
                                        ToastUtils.showShort(mContext, "识别成功");
                                    } else {
                                        ToastUtils.showShort(mContext, "识别度低");
                                    }
                                } catch (Exception e) {
                                    // A reply that cannot be parsed, or that lacks conf, shows the
                                    // Bundle's string form as the toast.
                                    ToastUtils.showShort(mContext, msg.getData().toString());
                                }
                            }
                        }, 36864);
                    }
                    @Override
                    public void onTakePhoto(Bitmap photo) {

                    }
                });
            }
        }.start();
    }

    /**
     * Opens DWebViewActivity with a loading text and the given title; openWindowTx5 does exactly
     * the same.
     */
    @JavascriptInterface
    public void openWindow(String title) {
        Cloudsd.startActivity(mContext, DWebViewActivity.class, "loading...", title, new Intent());
    }

    @JavascriptInterface
    public void openWindowTx5(String title) {
        Cloudsd.startActivity(mContext, DWebViewActivity.class, "loading...", title, new Intent());
    }

    /**
     * Stops and drops the current locator. A second call finds the field null and does nothing.
     */
    public void stopLocation() {
        if (this.qqLocation != null) {
            this.qqLocation.stop();
        }
        this.qqLocation = null;
    }

    /**
     * Opens the dialer with the number filled in (ACTION_DIAL), so the user still has to press
     * call. telNum goes into the tel: URI without encoding.
     */
    @JavascriptInterface
    public void callPhone(String telNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
        mContext.startActivity(intent);
    }

    /**
     * Builds NqdtConfig from the page's values and installs it globally before initSdk runs, in
     * that order.
     */
    @JavascriptInterface
    public void initalizeNqdt(String userSign, String tel, String province,
                              String city,String address, String uploadUrl) {
        NqdtConfig nqdtConfig = new NqdtConfig.Builder()
                .userSign(userSign) // Id
                .tel(tel) // 手机号
                .province(province)
                .city(city)
                .address(address)
                .uploadUrl(uploadUrl)
                .build();
        NqdtSDK.setNeqtConfig(nqdtConfig); // 全局进行配置
        NqdtSDK.initSdk(mContext); // 初始化
    }

    /**
     * Runs the Wi-Fi diagnosis only when fine location is granted; otherwise it toasts and stops.
     * The result becomes a multi-line report that goes only to the log, not to the page.
     */
    @JavascriptInterface
    public void doWIFI() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "请开启定位权限", Toast.LENGTH_LONG).show();
            return;
        }
        WiFiDiagnoseTaskImpl wiFiDiagnoseTask = new WiFiDiagnoseTaskImpl();
        wiFiDiagnoseTask.diagnosisWiFiCallBack(new IWiFiResultCallBack() {
            @Override
            public void onSuccess(WiFiDetectResult wiFiDetectResult) {
                // The report lists SSID, signal level, channel and Wi-Fi info, followed by
                // co-channel interference details and the suggested 5G channels.
                StringBuilder stringBuilder = new StringBuilder("WIFI 结果展示").append("\n");
                stringBuilder.append("当前WIFI 连接：").append("\n");
                stringBuilder.append("SSID： ").append(wiFiDetectResult.getConnectionDetail().getSSID()).append("\n")
                        .append("信号强度：").append(wiFiDetectResult.getConnectionDetail().getLevel()).append("\n")
                        .append("信道属性（信道号、频率）：").append(wiFiDetectResult.getConnectionDetail().getWiFiChannel()).append("\n")
                        .append("WIFI info").append(wiFiDetectResult.getConnectionDetail().getWifiInfo()).append("\n");
                stringBuilder.append("\n干扰情况：").append("\n");
                stringBuilder.append("是否存在信道干扰").append(wiFiDetectResult.isCoChanelInterference()).append("\n")
                        .append("干扰信道数：").append(wiFiDetectResult.getCoChanelInterferenceCnt()).append("\n")
                        .append("干扰信道列表：").append(wiFiDetectResult.getCoChanelInterferencesList()).append("\n")
                        .append("5G 频段最优信道选择列表：").append(wiFiDetectResult.getOptimalWiFiChannelListG5()).append("\n");

                Log.e("检测结果", stringBuilder.toString());
            }

            @Override
            public void onError(String msg) {
                Log.e("检测失败返回", msg);
            }
        });
    }

    /**
     * Traces the network path hop by hop. Each hop, the hop total, the summary and any error are
     * only logged.
     */
    @JavascriptInterface
    public void doTrace() {
        LinkDiagnoseTask linkDiagnoseTask = new LinkDiagnoseTaskImpl();
        // Fine and coarse location must both be granted; if either is missing, the method toasts
        // and returns.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "请开启定位权限", Toast.LENGTH_LONG).show();
            return;
        }
        linkDiagnoseTask.traceLink(new ILinkRseultCallBack() {
            @Override
            public void updateNode(LinkNodeInfo linkNodeInfo) {
                Log.e("路由跳数信息", linkNodeInfo.toString());
            }

            @Override
            public void onTraceFinished(List<LinkNodeInfo> nodes) {
                Log.e("路由总跳数", nodes.size() + "");
            }

            @Override
            public void onTraceResult(LinkDetectResult linkDetectResult) {
                Log.e("路由结果", linkDetectResult.toString());
            }

            @Override
            public void onError(String msg) {
                Log.e("路由报错", msg);
            }
        });
    }

    /**
     * Runs the poor-router check with no permission check and logs the result or the failure
     * message.
     */
    @JavascriptInterface
    public void doPoorRouterTest() {
        RouterDiagnoseTaskImpl routerDiagnoseTask = new RouterDiagnoseTaskImpl();
        routerDiagnoseTask.checkIsPoorRouter(new IRouterResultCallBack() {
            @Override
            public void onSuccess(RouterResult routerResult) {
                Log.e("质差路由", routerResult.toString());
            }

            @Override
            public void onFailed(String msg) {
                Log.e("质差检测失败", msg);
            }
        });
    }

    /**
     * Starts a DNS diagnosis and keeps it in dnsDiagnoseTask. Calling doDNS again replaces the
     * reference, after which stopDoDNS reaches only the newer task.
     */
    @JavascriptInterface
    public void doDNS() {
        dnsDiagnoseTask = new DnsDiagnoseTaskImpl();
        dnsDiagnoseTask.onResult(new IDnsResultCallBack() {
            @Override
            public void onSuccess(DnsResult dnsResult) {
                Log.e("DNS 解析结果", dnsResult.toString());
            }

            @Override
            public void onError(String msg) {
                Log.e("DNS 解析异常", msg);
            }
        });
    }

    /**
     * Cancels the stored task if there is one and clears the field, so a repeat call does nothing.
     */
    @JavascriptInterface
    public void stopDoDNS() {
        if (dnsDiagnoseTask != null) {
            dnsDiagnoseTask.cancel();
        }
        dnsDiagnoseTask = null;
    }

    /**
     * Scans the local network and logs each found device and any error. The finished list is
     * delivered to onFinished, which does nothing with it.
     */
    @JavascriptInterface
    public void doScanLanDevices() {
        LanDeviceScanTaskImpl lanDeviceScanTask = new LanDeviceScanTaskImpl();
        lanDeviceScanTask.scanLanDevice(new ILanDeviceFoundCallBack() {
            @Override
            public void onDeviceFound(Device device) {
                Log.e("局域网下挂设备回调", device.toString());
            }

            @Override
            public void onError(String msg) {
                Log.e("下挂设备检测异常", msg);
            }

            @Override
            public void onFinished(CopyOnWriteArrayList<Device> resultList) {

            }
        });
    }

    /**
     * Both calls test ACCESS_FINE_LOCATION, so the guard comes down to whether that one permission
     * is granted. The grouped detection then runs silently and logs each item under a tag chosen
     * by its result type.
     */
    @JavascriptInterface
    public void oneKeyTest() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "请开启定位权限", Toast.LENGTH_LONG).show();
            return;
        }
        GroupDetectTask groupDetectTask = new GroupDetectTaskImpl();
        groupDetectTask.silenceExec(new IGroupTaskCallBack() {
            @Override
            public <T> void onDetectItemResult(T result) {
                // The type checks run in turn and the last match sets the tag. A result of none of
                // these types keeps the tag null.
                String itemName = null;
                if (result instanceof WiFiDetectResult) {
                    itemName = "WIFI检测结果";
                }
                if (result instanceof LinkDetectResult) {
                    itemName = "链路检测结果";
                }
                if (result instanceof DnsResult) {
                    itemName = "DNS检测结果";
                }
                if (result instanceof RouterResult) {
                    itemName = "质差路由检测";
                }
                if (result instanceof List) {
                    itemName = "局域网下挂设备";
                }
                Log.e(itemName, result.toString());
            }

            @Override
            public void onProcessError(String msg) {
                Log.e("检测过程中异常", msg);
            }

            @Override
            public void onDetectItemChange(String itemName) {
                Log.e("检测项开始前", itemName);
            }

            @Override
            public void onGroupTaskFinished(GroupDetectResult allDetectResult) {
                Log.e("全部检测完成", allDetectResult.toString());
            }
        });
    }

    /**
     * Opens DashBoardActivity with fixed order, user, phone and place values after raising
     * newSpeedTestFlag; the page cannot choose any of them here.
     */
    @JavascriptInterface
    public void doSpeedTest() {
        this.callBackFunc = callBackFunc;
        this.newSpeedTestFlag = true;
        Intent intent = new Intent(mContext, DashBoardActivity.class);
        intent.putExtra("orderId", "SD_2022_05"); // 测速工单号
        intent.putExtra("userSign", "13800000000"); // 用户标识
        intent.putExtra("tel", "13800000000"); // 手机号
        intent.putExtra("province", "山东"); // 省份
        intent.putExtra("city", "济南"); // 城市
        intent.putExtra("address", "");
        intent.putExtra("uploadUrl", "");
        mContext.startActivity(intent);
    }

    /**
     * Same launch as doSpeedTest, but every extra comes from the page, and callBackFunc is stored
     * statically before the activity opens.
     */
    @JavascriptInterface
    public void openSpeedTest(String orderId, String userSign, String tel,
                              String province, String city, String address,
                              String uploadUrl, String callBackFunc) {
        this.callBackFunc = callBackFunc;
        this.newSpeedTestFlag = true;
        Intent intent = new Intent(mContext, DashBoardActivity.class);
        intent.putExtra("orderId", orderId); // 测速工单号
        intent.putExtra("userSign", userSign); // 用户标识
        intent.putExtra("tel", tel); // 手机号
        intent.putExtra("province", province); // 省份
        intent.putExtra("city", city); // 城市
        intent.putExtra("address", address);
        intent.putExtra("uploadUrl", uploadUrl);
        mContext.startActivity(intent);
    }

    /**
     * Opens NutBleScanActivity with no extras.
     */
    @JavascriptInterface
    public void nutBindView() {
        Intent intent = new Intent(mContext, NutBleScanActivity.class);
        mContext.startActivity(intent);
    }


    @JavascriptInterface
    public void distanceBetween(String startLat, String startLng, String endLat, String endLng) {

    }

    /**
     * Timer for delayed stops. While the host is still recording, it sleeps one second per tick,
     * then stops the recording on the main thread if it is still running. With seconds 3 it sleeps
     * three times and stops after about 3 s; with 0 it stops at once; a negative count never
     * reaches 0, so only the end of the recording ends the loop.
     */
    class RecordTimingRunnable implements Runnable {
        private int seconds;
        public RecordTimingRunnable(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void run() {
            try {
                // seconds-- compares the old value with 0 and then decrements, so 3 is seen as 3,
                // 2 and 1, giving exactly three sleeps before 0 ends the loop.
                while (((WebTx5Activity)mContext).isRecording && seconds-- != 0) {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and still falls through to the stop check
                // below.
                e.printStackTrace();
            }
            // Checking again avoids stopping a recording that already ended during the wait. The
            // stop itself and its toast run on the main thread.
            if (((WebTx5Activity)mContext).isRecording) {
                ((WebTx5Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort((WebTx5Activity) mContext, "停止录音");
                        ((WebTx5Activity)mContext).stopRecord();
                    }
                });
            }
        }
    }
}
