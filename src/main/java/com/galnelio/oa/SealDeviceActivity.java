/*
 * Runs a two-stage sealing workflow against a Bluetooth seal device whose name and MAC come from
 * the launching intent. The user photographs the document, the photo is uploaded, and the server
 * is polled until an administrator approves; the device is then asked to authorize one use. When
 * the device reports a finished stamp, its data is cleared, the user photographs the stamped
 * document, and that photo is uploaded with the uuid from the first upload, followed by a second
 * poll until the administrator confirms. Server replies arrive in handleCallback, keyed by the
 * what_ request codes. Device replies arrive through the BleManager callback installed by
 * setListener, and the workflow state is shared through fields such as isWait, isStop, imgId, uuid
 * and photoFile.
 */
package com.galnelio.oa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dorlanex.zjblelibrary.blelibrary.BleManager;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.BleManagerCallback;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.DataCallback;
import com.dorlanex.zjblelibrary.blelibrary.bleservice.ZjBleService;
import com.blankj.utilcode.util.ToastUtils;
import com.lib.RockActivity;
import com.lib.RockHttp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server requests are sent with myhandler and a what_ code, and the replies come back to the
 * overridden handleCallback with that code as msg.what, so each request code selects one branch
 * there.
 */
public class SealDeviceActivity extends RockActivity {
    /**
     * The three request codes are kept distinct so onRequestPermissionsResult and onActivityResult
     * can tell a permission answer, the first (pre-seal) photo and the second (stamped) photo
     * apart.
     */
    private static final int REQUEST_PERMISSION_CODE = 101;
    private static final int REQUEST_TAKE_PHOTO_CODE = 102;
    private static final int REQUEST_TAKE_PHOTO_CODE2 = 103;

    private View back = null;
    private RelativeLayout cameraStart = null;
    private ImageView photoImg = null;
    private RelativeLayout sealStart = null;

    private TextView sealStartTv = null;
    /**
     * takePhoto and takePhoto2 both overwrite these two fields, so every upload reads the file
     * from the most recent capture.
     */
    private Uri photoURI = null;
    private File photoFile;
    /**
     * Appended as the id parameter to every upload and to both status polls, so all server records
     * of one sealing are tied to this value.
     */
    private String workId = null;
    private int count;
    /**
     * Only name and mac are read from it; the MAC shown in devMacTv is later used as the device
     * address for every doWork command.
     */
    private JSONObject deviceJSON = null;
    private JSONArray deviceArray = null;
    private TextView devNameTv = null;
    private TextView devMacTv = null;
    private View lightView = null;
    private TextView ccBtn = null;

    /**
     * Written only by the BLE connection callbacks on the UI thread; the camera button and the
     * first-photo result both refuse to continue while it is false.
     */
    private boolean isConnect = false;
    private boolean isStop = false; //是否在最上层的app，即是否用户停止操作，持有前后台状态

    /**
     * Set once the first uploaded photo has been shown, and cleared again when the device reports
     * a successful authorization.
     */
    private boolean isUploaded = false;
    private String TAG = "SealDeviceActivity";
    private ZjBleService zjBleService = null;
    private boolean isBound = false;
    /**
     * Handed to BleManager.setKeyAndIv in initEventAndData and doWork case 1, and also sent to the
     * device by the changeOA command.
     */
    private String aesKey = "YOUR_AES_KEY";
    private String aesIv = "YOUR_AES_IV";

    /**
     * Holds the prefix of the file most recently created by createImageFile; the actual file name
     * also carries the random part added by File.createTempFile.
     */
    private String imageFileName;
    private int what_upImage = 12296;//印章图片上传接口1
    private int what_upImage2 = 12305;//印章图片上传接口2
    /**
     * Request code for the start-stage status poll sent by waitForDeal; what_doseal2 is the
     * end-stage poll from waitForDeal2.
     */
    private int what_doseal = 12304;
    private int what_doseal2 = 12307;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy only when non-null, because
     * onCreate can return early before creating it.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    /**
     * Shared by every step: each show replaces the reference, so a later dismiss closes only the
     * most recently shown dialog.
     */
    ProgressDialog progressDialog;
    private BluetoothAdapter btAdapt = null;

    private ProgressBar progress = null;

    @Override
    public void onBackPressed() {
        // While a poll or the second upload is running, back does nothing, so the activity cannot
        // be left mid-workflow by the back key.
        if (this.isWait==true){
            return;
        }
        super.onBackPressed();
    }

    /**
     * Set by both waitForDeal methods and cleared when a poll ends in a final state or the second
     * upload succeeds; the back key and the back view both check it.
     */
    boolean isWait = false;
    /**
     * Taken from picture_info.uuid in the first upload reply; the second upload URL and the
     * end-stage poll both send it, which links the stamped photo to the first record.
     */
    private String uuid = "";

    /**
     * Filled from picture_info.id after the first upload and sent as the picture parameter of the
     * start-stage poll.
     */
    private String imgId = "";//图片ID
    private String imgId2 = "";//图片ID
    /**
     * Produces the date string passed to every device command through genDate.
     */
    private SimpleDateFormat dataFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Twelve-digit, second-resolution id used by genThingId for device commands.
     */
    private SimpleDateFormat idDataFormat = new SimpleDateFormat(
            "yyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset before anything else so a fresh instance never starts out treating its polls as
        // stopped.
        isStop = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_device);
        devNameTv = (TextView)findViewById(R.id.name);
        devMacTv = (TextView)findViewById(R.id.mac);
        lightView = findViewById(R.id.light);
        back = findViewById(R.id.back);
        ccBtn = (TextView)findViewById(R.id.ccBtn);
        photoImg = (ImageView)findViewById(R.id.photo);
        sealStart = (RelativeLayout)findViewById(R.id.sealStart);
        progress =  (ProgressBar)findViewById(R.id.progress);
        sealStartTv = (TextView)findViewById(R.id.sealStartTv);
        // getDefaultAdapter returns null on hardware without Bluetooth, which both the connect
        // button and the start-up code check for.
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        // The listener ignores both events; only the A2DP profile proxy request is made.
        if (btAdapt != null) btAdapt.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);

        // Applies the same isWait guard as onBackPressed, so the back view cannot close the screen
        // during polling either.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isWait==true){
                    return;
                }
                finish();
            }
        });
        cameraStart = (RelativeLayout)findViewById(R.id.cameraStart);
        // Manual reconnect: when already connected it only shows a toast; otherwise it turns
        // Bluetooth on if needed and asks BleManager to link to the device by MAC.
        ccBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isConnect==true){
                    Toast.makeText(SealDeviceActivity.this,"设备已连接",Toast.LENGTH_SHORT).show();
                }else{
                    if(btAdapt==null){
                        Toast.makeText(SealDeviceActivity.this,"您的机器上没有发现蓝牙适配器，本程序将不能运行!",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // enable() only starts turning the adapter on, so the state is checked again
                    // after the wait below.
                    if(btAdapt.getState()!=BluetoothAdapter.STATE_ON){
                        //未开启蓝牙则强制打开
                        btAdapt.enable();
                        progressDialog = ProgressDialog.show(SealDeviceActivity.this, null, "启动蓝牙中", true, true);
                        new AsyncTask<Void, Void, Void>(){
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    // A fixed 16-second wait with no state checks, so even an
                                    // adapter that turns on quickly keeps the dialog up for the
                                    // full period.
                                    Thread.sleep(1000*16);//等待系统有可能的提示动作
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                progressDialog.dismiss();
                                if(!(btAdapt.getState()==BluetoothAdapter.STATE_ON)){
                                    Toast.makeText(SealDeviceActivity.this,"开启蓝牙失败，请手动开启！",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(SealDeviceActivity.this,"开启蓝牙成功",Toast.LENGTH_SHORT).show();
                                    // The connection result arrives in onConnectionSuccess or
                                    // onConnectionFailed from setListener, which dismiss the
                                    // dialog shown next; this DataCallback ignores its data.
                                    doWork(2,new DataCallback(){
                                        @Override
                                        public void onReceiveData(String jsonData) {
                                        }
                                    });
                                    progressDialog = ProgressDialog.show(SealDeviceActivity.this, null, "连接中...如长时间未响应请重试", true, true);
                                }
                            }
                        }.execute();
                    }else{
                        doWork(2,new DataCallback(){
                            @Override
                            public void onReceiveData(String jsonData) {
                            }
                        });
                        progressDialog = ProgressDialog.show(SealDeviceActivity.this, null, "连接中...如长时间未响应请重试", true, true);
                    }
                }

            }
        });
        Intent intent = getIntent();
        this.workId = intent.getStringExtra("workId");
        // Defaults to 0 when the extra is absent.
        this.count = intent.getIntExtra("count",0);
        try {
            // If deviceInfo is not valid JSON or lacks name or mac, onCreate returns here, so the
            // camera listener, Bluetooth start-up and receiver registration are all skipped.
            this.deviceJSON = new JSONObject(intent.getStringExtra("deviceInfo"));


            devNameTv.setText(deviceJSON.getString("name"));
            devMacTv.setText(deviceJSON.getString("mac"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this,"信息初始化失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // Taking the first photo needs a live device connection and, on API 23 and above, the
        // camera and storage runtime permissions; a grant later continues in
        // onRequestPermissionsResult.
        cameraStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(false==isConnect){//断开连接
                    Toast.makeText(SealDeviceActivity.this,"蓝牙已断开，请连接后再拍照",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!checkPermission()) {
                        //若权限被拒绝则弹出授权框
                        requestPermissions();
                    } else {
                        takePhoto();
                    }
                }else {
                    takePhoto();
                }
            }
        });
        //初始化蓝牙
        if(btAdapt==null){
            // Returning here also skips registering bleListenerReceiver, which is why onDestroy
            // checks it for null.
            Toast.makeText(this,"您的机器上没有发现蓝牙适配器，本程序将不能运行!",Toast.LENGTH_SHORT).show();
            return;
        }
        // Same enable-then-wait sequence as the connect button, but success leads to
        // initEventAndData, which binds the BLE service; the device connection is then started
        // from onServiceConnected.
        if(btAdapt.getState()!=BluetoothAdapter.STATE_ON){
            btAdapt.enable();//未开启蓝牙则强制打开
            progressDialog = ProgressDialog.show(this, null, "启动蓝牙中", true, true);
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000*16);//等待系统有可能的提示动作
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressDialog.dismiss();
                    if(!(btAdapt.getState()==BluetoothAdapter.STATE_ON)){
                        Toast.makeText(SealDeviceActivity.this,"开启蓝牙失败，请手动开启！",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SealDeviceActivity.this,"开启蓝牙成功",Toast.LENGTH_SHORT).show();
                        initEventAndData();
                    }
                }
            }.execute();
        }else{
            initEventAndData();
        }

        // Listens for adapter on/off changes and ACL connect/disconnect broadcasts for as long as
        // the activity exists.
        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        registerReceiver(bleListenerReceiver, intentFilter);
    }
    /**
     * 正在等待接收方处理
     */
    private void waitForDeal(){
        // Each call sends exactly one status request after a three-second delay; polling goes on
        // only because handleCallback calls this again while the reply is still pending.
        isWait = true;
        progress.setVisibility(View.VISIBLE);
        sealStart.setVisibility(View.VISIBLE);
        sealStartTv.setText("等待管理员授权中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is stopped, the thread sends nothing and the poll is parked
                // until onResume starts it again. A thread already past this check still
                // sends its request.
                if(isStop==true){
                    parkPoll(1);
                    return;
                }
                try {
                    Thread.sleep(1000*3);
                    Cloudsd.getapiurl("upload", "getSealPictureStatus");
                    // Asks about the first photo with type=start; the reply comes back to
                    // handleCallback as what_doseal.
                    new Cloudsd().ajaxget("upload", "getSealPictureStatus", "picture="+imgId+"&id="+workId+"&type=start", myhandler, what_doseal);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 正在等待接收方处理
     */
    private void waitForDeal2(){
        // Same single-shot pattern as waitForDeal, but for the end stage; when it finds the screen
        // stopped it parks as poll 2 so onResume restarts this method rather than waitForDeal.
        isWait = true;
        progress.setVisibility(View.VISIBLE);
        sealStart.setVisibility(View.VISIBLE);
        sealStartTv.setText("等待管理员确认中,请勿做任何操作！");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isStop==true){
                    parkPoll(2);
                    return;
                }
                try {
                    Thread.sleep(1000*3);
                    Cloudsd.getapiurl("upload", "getSealPictureStatus");
                    // Sends workId and uuid with type=end; the reply is handled as what_doseal2.
                    new Cloudsd().ajaxget("upload", "getSealPictureStatus", "picture="+imgId2+"&id="+workId+"&uuid="+uuid+"&type=end", myhandler, what_doseal2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 处理返回信息
     * @param msg 消息
     * @param json 返回内容
     */
    @Override
    protected void handleCallback(Message msg,String json){
        // arg1 is read only in the second-upload branch, where the value 301 forces a retry.
        int what = msg.what;
        int arg1 = msg.arg1;
        if(what==this.what_upImage){
            // Closes the "upload photo" dialog shown when this upload started.
            progressDialog.dismiss();
            // Any reply containing ERR is shown as-is and the first stage stops there.
            if(json.contains("ERR")){
                ToastUtils.showShort(json);
            }else{
                try {
                    JSONObject obj = new JSONObject(json);
                    // The reply must hold a picture_info object with filepath, id and uuid;
                    // filepath is resolved against Cloudsd.APIURL to fetch the stored image back.
                    String filePath = Cloudsd.APIURL+obj.getJSONObject("picture_info").getString("filepath");
                    this.imgId = obj.getJSONObject("picture_info").getString("id");
                    this.uuid = obj.getJSONObject("picture_info").getString("uuid");

                    //文件加载
                    URL fileUrl = new URL(filePath);
                    // A one-element array lets the background thread pass the decoded bitmap to
                    // the UI-thread runnable, since captured locals must be effectively final.
                    final Bitmap[] bmp = {null};
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The download runs off the UI thread; on IOException bmp[0] stays
                                // null and the image view gets a null bitmap.
                                bmp[0] = BitmapFactory.decodeStream(fileUrl.openStream());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(bmp!=null){
                                        photoImg.setImageBitmap(bmp[0]);
                                        // Showing the server copy of the photo starts the
                                        // start-stage poll.
                                        waitForDeal();
                                        isUploaded = true;
                                    }else{
                                        Toast.makeText(SealDeviceActivity.this, "图片加载异常", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // A reply that cannot be parsed, or a bad file URL, uploads the same photo
                    // again with the same request code, so this repeats until a parseable reply or
                    // an ERR reply arrives.
                    this.errorFlag = true;
                    e.printStackTrace();

                    //加载图片失败处理

                    ToastUtils.showShort("发生异常："+json);
                    String url = Cloudsd.getapiurl("upload", "mImageFileUp");
                    new RockHttp().uploadImage(url+"&id="+this.workId, photoFile.getAbsolutePath(), "fileUpload", myhandler,what_upImage);
                    progressDialog = ProgressDialog.show(this,null, "上传照片", true, true);
                    cameraStart.setFocusable(false);
                    cameraStart.setClickable(false);
                    this.errorFlag = false;
                }
            }
        }else if(what==this.what_upImage2){
            // A reply with arg1 equal to 301 restarts the second upload instead of being parsed.
            if (arg1==301||arg1==301||arg1==301){
                startUpImage2();
                return;
            }
            if(json.contains("ERR")){
                ToastUtils.showShort(json);
            }else{
                try {
                    // A successful second upload ends the wait; closing the dialog finishes the
                    // activity.
                    isWait = false;
                    progress.setVisibility(View.INVISIBLE);
                    sealStartTv.setText("上传完成！");

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("盖章完成").setMessage("图片已上传！");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    this.errorFlag = true;
                    e.printStackTrace();

                    ToastUtils.showShort("发生异常："+json);
                    // Parse or UI failures re-send the second photo, as with the first upload.
                    startUpImage2();
                }
            }
        }else if(what==this.what_doseal){
            // Status is read by a substring test on the raw reply: the text "ok" in double quotes
            // means approved, "wrong" in quotes means refused, and anything else polls again.
            if(json.contains("\"ok\"")){
                // Asks the device to authorize one use; the UI reacts in setListener's useDevice
                // branch rather than in this empty callback.
                doWork(4,new DataCallback(){
                    @Override
                    public void onReceiveData(String jsonData) {
                    }
                });
            }else if(json.contains("\"wrong\"")){
                // Refusal is final: waiting ends and the screen stays open with the camera button
                // still disabled.
                isWait = false;
                progress.setVisibility(View.INVISIBLE);
                sealStartTv.setText("管理员确认完成！");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("盖章结束").setMessage("管理员已确认,您无法盖章！");
                builder.setNegativeButton("确定", null);
                builder.create().show();
            }else{
                waitForDeal();
            }
        }else if(what==this.what_doseal2){
            // Administrator confirmation is the last step of the workflow; dismissing the dialog
            // closes the screen.
            if(json.contains("\"ok\"")){
                isWait = false;
                progress.setVisibility(View.INVISIBLE);
                sealStartTv.setText("管理员确认完成！");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("盖章完成").setMessage("管理员已确认！");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();

                    }
                });
                builder.create().show();
            }else{
                waitForDeal2();
            }
        }
    }

    /**
     * The manager callback is installed before the service is bound, because onServiceConnected
     * starts a connection whose result is reported through that callback; onServiceConnected is
     * delivered only after this method returns, so the key and IV are set before the connection
     * starts.
     */
    protected void initEventAndData() {
        this.setListener();
        this.startBlueService();
        BleManager.getInstance(this).setKeyAndIv(aesKey,aesIv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection is checked again here because it may have dropped while the camera app
        // was in front.
        if(requestCode==this.REQUEST_TAKE_PHOTO_CODE&&resultCode==RESULT_OK){//拍照完成
            //上传
            if(false==isConnect){//断开连接
                Toast.makeText(SealDeviceActivity.this,"蓝牙已断开，请连接后再拍照",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Files over 2048 KB are scaled down in place before upload; smaller files are
                // sent as taken.
                imageZoom(2048, photoFile);//设置图片尺寸
                String url = Cloudsd.getapiurl("upload", "mImageFileUp");
                // The reply is handled in the what_upImage branch of handleCallback.
                new RockHttp().uploadImage(url+"&id="+workId, photoFile.getAbsolutePath(), "fileUpload", myhandler,what_upImage);
                progressDialog = ProgressDialog.show(this, null, "上传照片", true, true);
                // The camera button is disabled so a second first-stage upload cannot be started.
                cameraStart.setFocusable(false);
                cameraStart.setClickable(false);
                errorFlag = false;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShort("图片压缩失败");
            }
        }else if(requestCode== this.REQUEST_TAKE_PHOTO_CODE2&&resultCode==RESULT_OK){//拍照完成
                //上传
            try {
                imageZoom(2048, photoFile);//设置图片尺寸
                startUpImage2();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShort("图片压缩失败");
                // If scaling fails the original, unscaled file is uploaded anyway.
                startUpImage2();
            }
        }
    }
    /**
     * Must be called on the UI thread, since it shows a dialog and changes views; only the network
     * upload runs on the new thread.
     */
    private void startUpImage2(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Cloudsd.getapiurl("upload", "mImageFileUp2");

                // Carries uuid so the server links this photo to the record created by the first
                // upload.
                new RockHttp().uploadImage(url+"&id="+workId+"&uuid="+uuid, photoFile.getAbsolutePath(), "fileUpload", myhandler,what_upImage2);
            }
        }).start();
        progressDialog = ProgressDialog.show(SealDeviceActivity.this, null, "上传照片", true, true);
        sealStartTv.setText("照片上传中，请不要做任何操作！");
        progress.setVisibility(View.VISIBLE);
    }

    private boolean checkPermission() {
        /**
         * 检测是否拥有指定的权限
         */
        int CameraPer= ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Both camera and external-storage write access must be granted before the camera is
        // launched.
        int WritePer= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return  (PackageManager.PERMISSION_GRANTED ==CameraPer&&PackageManager.PERMISSION_GRANTED
                ==WritePer);
    }

    private void requestPermissions() {
        //申请权限
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as when the request is cancelled, is treated as a refusal.
        if (requestCode==REQUEST_PERMISSION_CODE) {
            // 没有返回结果时视为未授权
            boolean isAllGranted = grantResults.length > 0;

            // 判断是否所有的权限都已经授予了
            for (int grant:grantResults) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            // A grant goes straight on to the first photo, so the user does not have to tap the
            // camera button again.
            if (isAllGranted) {
                takePhoto();
            } else {
                Toast.makeText(this,"该功能需要授权方可使用",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takePhoto() {
        //照相
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle the capture intent.
        if (intent.resolveActivity(SealDeviceActivity.this.getPackageManager()) != null) {

            // Cleared first so that, if createImageFile fails, no earlier file is handed to the
            // camera.
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match a FileProvider declared by the app, or
                // getUriForFile throws.
                photoURI =FileProvider.getUriForFile(this, "com.galnelio.oa.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
            }
        }
    }
    /**
     * Identical to takePhoto except for request code 103, which makes onActivityResult start the
     * second upload rather than the first.
     */
    private void takePhoto2() {
        //照相
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(SealDeviceActivity.this.getPackageManager()) != null) {

            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoURI =FileProvider.getUriForFile(this, "com.galnelio.oa.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE2);
            }
        }
    }

    /*
     * 将图片按照指定的大小及反比例进行压缩，结果写回原文件
     * @param maxSize 图片允许最大空间，单位：KB
     * @param file 源图片文件
     */
    private void imageZoom(double maxSize,File file) throws FileNotFoundException {
        // Scaling is by area ratio rather than by quality: a photo over maxSize KB is decoded
        // fully, shrunk, and written back as JPEG over the same file.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //将字节换成KB
        long mid = file.length()/1024;
        // The whole full-resolution image is decoded into memory before any size decision is made.
        Bitmap bim = BitmapFactory.decodeStream(new FileInputStream(file));
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            //获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            //开始压缩  将宽度和高度都缩小为原来的 1/(i+1)
            Bitmap newBitmap = zoomImage(bim, bim.getWidth() / (i+1),
                    bim.getHeight() / (i+1));

            try {
                file.setWritable(true);
                // The scaled result overwrites photoFile, which the upload then reads; the new
                // file size is not checked against maxSize again.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//100表示不压缩
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 图片的缩放方法
     *
     * @param bgimage
     *            ：源图片资源
     * @param newWidth
     *            ：缩放后宽度
     * @param newHeight
     *            ：缩放后高度
     * @return 缩放后的图片
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {

        // 获取这个图片的宽和高
        float width = bgimage.getWidth();

        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();

        // The scale factors are target size over current size; in the 4000×3000 example above both
        // come out near 0.29.
        matrix.postScale(((float) newWidth) / width, ((float) newHeight)
                / height);
        Bitmap bitmap = null;

        // Copies the whole source through the matrix with filtering on; the output size is the
        // source size times the scale, rounded by the bitmap code.
        bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height,
                matrix, true);

        return bitmap;
    }

    //设置照片
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile inserts a unique part between prefix and suffix, so two photos taken in
        // the same second still get different files.
        imageFileName = "JPEG_" + timeStamp + "_";
        // Files go to the app-specific external Pictures directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when onCreate got far enough to register the receiver.
        if (bleListenerReceiver != null) unregisterReceiver(bleListenerReceiver);
        //上传设备历史记录
        doWork(7,new DataCallback(){
            @Override
            public void onReceiveData(String jsonData) {
            }
        });
        // Disconnect and unbind run only when the service was both bound and delivered to
        // onServiceConnected.
        if (isBound && null != zjBleService) {
            BleManager.getInstance(this).disconnectService();
            isBound = false;
            BleManager.getInstance(this).setBound(isBound);
            unbindService(connection);
        }
        super.onDestroy();
    }

    private void startBlueService() {
        // Binds at most once per instance; isBound mirrors bindService's return value, and that
        // value is also passed to BleManager.
        if (null == zjBleService) {
            Intent gattServiceIntent = new Intent(this, ZjBleService.class);
            isBound = bindService(gattServiceIntent, connection, Context.BIND_AUTO_CREATE);
            BleManager.getInstance(this).setBound(isBound);
        }
    }

    // Code to manage Service lifecycle.
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is assumed to be ZjBleService.LocalBinder; if initialize fails, no
            // connection is attempted and no dialog appears.
            zjBleService = ((ZjBleService.LocalBinder)service).getService();
            if (!zjBleService.initialize()) {
                return;
            }
            if (null != zjBleService) {
                BleManager.getInstance(SealDeviceActivity.this).setZjBleService(zjBleService);
                // Starts the link by MAC and shows the connecting dialog, which the connection
                // callbacks in setListener dismiss.
                doWork(2,new DataCallback(){
                    @Override
                    public void onReceiveData(String jsonData) {
                    }
                });
                progressDialog = ProgressDialog.show(SealDeviceActivity.this, null, "连接中...如长时间未响应请重试", true, true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    private void setListener() {
        // Each handler that touches views first switches to the UI thread with runOnUiThread.
        BleManagerCallback managerCallback = new BleManagerCallback() {
            public void onConnectionSuccess(BluetoothGatt gatt) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the most recent connecting dialog before marking the device
                        // connected.
                        progressDialog.dismiss();
                        lightView.setBackgroundResource(R.drawable.circle_green);
                        Toast.makeText(SealDeviceActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                        isConnect = true;
                    }
                });
            }
            public void onConnectionFailed(BluetoothGatt gatt, int status, int newState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(SealDeviceActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                        lightView.setBackgroundResource(R.drawable.circle_red);
                        isConnect = false;
                    }
                });
            }
            public void onSendDataFinish() {

            }
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi) {

            }
            public void onRequestCode(int requestCode) {

            }
            // Device replies are JSON objects with method and code fields; code "0" means success
            // and, for useDevice, "12" means already authorized; a reply missing either field
            // reaches the JSONException branch.
            public void onReceiveData(final String jsonData) {
                try {
                    final JSONObject relJson = new JSONObject(jsonData);
                    if (relJson.getString("method").equals("useDevice")) {
                        //设备授权
                        if (relJson.getString("code").equals("0")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SealDeviceActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                                    isUploaded = false;
                                    sealStartTv.setText("授权成功");
                                    progress.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else if (relJson.getString("code").equals("12")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SealDeviceActivity.this, "重复授权", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SealDeviceActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if (relJson.getString("method").equals("usr")) {
                        //设备盖章完成
                        if (relJson.getString("code").equals("0")) {
                            //盖章上传
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SealDeviceActivity.this, "盖章完成", Toast.LENGTH_SHORT).show();


                                    //重置机器
                                    doWork(8,new DataCallback(){
                                        @Override
                                        public void onReceiveData(String jsonData) {
                                        }
                                    });
                                    //拍摄印章文件
                                    Toast.makeText(SealDeviceActivity.this,"请拍摄盖章的文件",Toast.LENGTH_LONG).show();
                                    // The capture result goes to the REQUEST_TAKE_PHOTO_CODE2
                                    // branch of onActivityResult.
                                    takePhoto2();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SealDeviceActivity.this, "设备盖章异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if (relJson.getString("method").equals("changeOA")) {
                        if (relJson.getString("code").equals("0")) {
                            //程序切换成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SealDeviceActivity.this, "程序切换成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Toast.makeText(SealDeviceActivity.this, "切换失败 code:" + relJson.getString("code"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SealDeviceActivity.this, "印章机返回JSON异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        // Installed on the shared BleManager instance, so connection and data events for this
        // activity go through this callback.
        BleManager.getInstance(this).setManagerCallback(managerCallback);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // From here on, polls parked by a poll thread are kept in pausedPoll instead of being
        // sent.
        isStop = true;
    }

    boolean errorFlag = false;
    private int pausedPoll = 0;
    /** Called when a poll finds the screen stopped: parks it while stopped, else runs it again. */
    private void parkPoll(final int poll) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isStop is checked again on the UI thread because onResume may have run since the
                // poll thread checked it; in that case the poll starts now instead of waiting for
                // a resume that has already happened.
                if(isStop==true){
                    // Only one parked poll is kept; a later park overwrites it.
                    pausedPoll = poll;
                }else{
                    startPoll(poll);
                }
            }
        });
    }

    private void startPoll(int poll) {
        // 0 means nothing was parked, so no poll is started.
        if(poll==1){
            waitForDeal();
        }else if(poll==2){
            waitForDeal2();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        // The parked poll is read and cleared before it starts, so the same poll is not started
        // twice.
        int poll = pausedPoll;
        pausedPoll = 0;
        startPoll(poll);
    }

    private String genThingId(){
        // Two commands in the same second get the same twelve-digit id.
        return idDataFormat.format(new Date());
    }
    private String genDate(){
        return dataFormat.format(new Date());
    }
    /**
     * Maps command numbers onto BleManager calls, always addressing the MAC shown in devMacTv;
     * dataCallback is passed on to the commands that take one.
     */
    public void doWork(int btnId, DataCallback dataCallback) {
        switch (btnId) {
            case 1://初始化
                this.startBlueService();
                BleManager.getInstance(this).setKeyAndIv(aesKey,aesIv);
                break;
            case 2://连接设备
                BleManager.getInstance(this).linkDeviceByMac(devMacTv.getText().toString());
                break;
            case 3://断开连接
                BleManager.getInstance(this).disconnectService();
                break;
            case 4://授权使用
                // The two numeric arguments are passed as given; the device reply is handled in
                // setListener's useDevice branch.
                BleManager.getInstance(this).useDevice(devMacTv.getText().toString(), genThingId(), 1, genDate(),0, dataCallback);
                break;
            case 5:
                BleManager.getInstance(this).stopDevice(devMacTv.getText().toString(), genThingId(), genDate(), dataCallback);
                break;
            case 6:
                BleManager.getInstance(this).repairDevice(devMacTv.getText().toString(), "fi", genThingId(), genDate(), dataCallback);
                break;
            case 7://上传历史记录
                BleManager.getInstance(this).uploadHistory(devMacTv.getText().toString(), genThingId(), genDate(), dataCallback);
                break;
            case 8://清除设备数据
                BleManager.getInstance(this).deleteDeviceData(devMacTv.getText().toString(), genThingId(), genDate(), dataCallback);
                break;
            case 9:
                BleManager.getInstance(this).getDeviceMsg(devMacTv.getText().toString(), genDate(), dataCallback);
                break;
            case 10:
                BleManager.getInstance(this).pauseDevice(devMacTv.getText().toString(), genThingId(), genDate(), dataCallback);
                break;
            case 11:
                BleManager.getInstance(this).restartDevice(devMacTv.getText().toString(), genThingId(), genDate(), dataCallback);
                break;
            // Matches only when btnId equals the changeOABtn view id, so callers must pass that
            // resource id rather than a small number.
            case R.id.changeOABtn:
                BleManager.getInstance(this).changeOA(devMacTv.getText().toString(), genDate(), aesKey, aesIv,"", "", "", dataCallback);
                break;
            case 12://修改设备名称
                // Shows a name dialog; the new name is read and trimmed only when its search view
                // is clicked, and then the dialog is dismissed.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.set_seal_name, null);
                View search = view.findViewById(R.id.search);
                TextView nameTv = (TextView) view.findViewById(R.id.name);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BleManager.getInstance(SealDeviceActivity.this).modifyDeviceName(devMacTv.getText().toString(), nameTv.getText().toString().trim(), genThingId(), genDate(), dataCallback);
                        dialog.dismiss();
                    }
                });
                break;
        }
    }
}
