/*
 * Sets up the map engine once per process and relays download requests. A single static instance
 * runs init on the first initialize call. init reads the API key and signing certificate hash for
 * authentication, starts and binds the HTTP service, initializes the native core, reports the
 * network state and starts the RTIC thread. post and stop send requests to the bound service, and
 * fall back to a local DownloadInvoke while the service is unbound or a remote call fails.
 */
package com.obnofen.internal.maps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obnofen.api.maps.MapException;
import com.obnofen.internal.driver.base.DataOperator;
import com.obnofen.internal.driver.base.GlobalSettings;
import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.driver.base.Tools;
import com.obnofen.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.obnofen.internal.driver.broadcastReceiver.NetWorkMonitorReceiver.NET_TYPE;
import com.obnofen.internal.driver.service.DownloadInvoke;
import com.obnofen.internal.driver.service.HttpService;
import com.obnofen.internal.driver.service.IHttpService;
import com.obnofen.internal.mapcore.KHttpData;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.MapJni;
import com.obnofen.internal.services.rtic.RTICThread;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class KMapInitializer {

	public static final int CITYLISTDAT = 100;

	public static final String CONFIG_FLODER = "/tminavi/config";

	public static final int DOWNLOAD_BUFFER = 1024 * 1024;

	public static String STR_KEY;

	public static String STR_SHA1;

	public static String STR_PACKAGE_NAME;

	/**
	 * Screen density in dots per inch, captured during init.
	 */
	public static float m_dpi;

	private static final String TAG = "KMapInitalizer";
	private static final KMapInitializer INSTANCE = new KMapInitializer();
	public static String strSDKVersion;// 存放版本号
	public static String strURL;
	public static RTICThread rticThread;
	private final String Tag = "MapInitializer";

	private boolean isInitialized = false;
	/**
	 * Deadline in milliseconds: the current time plus overtime seconds, e.g. overtime 30 is 30000
	 * ms after init.
	 */
	private long endTime;

	private IHttpService i_service;
	/**
	 * Requests waiting for the service; onServiceConnected drains both queues.
	 */
	private final static BlockingQueue<KHttpData> post = new LinkedBlockingQueue<KHttpData>();
	private final static BlockingQueue<KHttpData> close = new LinkedBlockingQueue<KHttpData>();
	private ServiceConnection con = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			KMapInitializer.this.i_service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Binding is asynchronous, so post and stop only reach the service after this callback
			// runs; before it, they use downloadInvoke.
			KMapInitializer.this.i_service = IHttpService.Stub
					.asInterface(service);
			// 服务连接后处理排队中的请求
			while(!post.isEmpty()){
				KHttpData data = post.poll();
				post(data);
			}
			while(!close.isEmpty()){
				KHttpData data = close.poll();
				stop(data);
			}
		}
		
	};

	private DownloadInvoke downloadInvoke;


	public KMapInitializer() {

	}

	public float getDPI() {
		return m_dpi;
	}

	/**
	 * Calls after a successful init return at once, and a null context does nothing.
	 */
	static void initialize(Context context, int overtime) throws MapException {
		INSTANCE.init(context, overtime);
	}

	/**
	 * Builds the JSON auth payload from the manifest meta-data key, the package name and the SHA-1
	 * of the first signing certificate; any exception leaves authInfo null, and then nothing is
	 * passed to the core.
	 */
	void initAuth(Activity act) {
            String authInfo = null;
            try {
                ApplicationInfo appInfo  = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if ( bundle != null ) {
                    STR_KEY = bundle.getString("com.obnofen.api.apikey");
                } else {
                    STR_KEY = "com.obnofen.api.apikey not found";
                }
                PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signs = info.signatures;
                byte[] sig = signs[0].toByteArray();
                MessageDigest sha = MessageDigest.getInstance("SHA1");
                byte[] digest = sha.digest(sig);
                StringBuffer buffer = new StringBuffer();
                String temp;
                // Formats the digest as colon-separated uppercase hex pairs, e.g. bytes 0x0A, 0xFF
                // become "0A:FF"; the zero pad keeps single-digit values two characters long.
                for (int i = 0; i < digest.length; ++i) {
                    temp = Integer.toHexString(digest[i] & 0xff).toUpperCase(Locale.US);
                    if (temp.length() == 1) {
                            buffer.append("0");
                    }
                    buffer.append(temp);
                    if (i < digest.length - 1) {
                            buffer.append(":");
                    }
                }
                STR_SHA1 = buffer.toString();
                STR_PACKAGE_NAME = info.packageName;
                    authInfo = String.format("{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0}", STR_KEY, STR_PACKAGE_NAME, STR_SHA1);
            } catch (Exception e) {
                    e.printStackTrace();
            }

            if (authInfo != null) {
                    MapCore.setAuthInfo(authInfo);
            }
	}

	 /**
	  * Sends the core 0 for no connection, 1 for wifi or 2 for mobile.
	  */
	 private void setNetworkStatus(Context context)
	    {
			//获取网络连接服务
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info2g3g = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo infoWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((info2g3g == null || !info2g3g.isConnected()) && 
					(infoWifi == null || !infoWifi.isConnected())) {
				// 没网
				NetWorkMonitorReceiver.NetType = NET_TYPE.no_net;
				MapCore.setNetworkStatus(0);
			} else {
				if(infoWifi != null && infoWifi.isConnected()) {
					// wifi
					NetWorkMonitorReceiver.NetType = NET_TYPE.wifi;
					Log.i("NetWorkMonitorService", "yes net is wifi ");
					MapCore.setNetworkStatus(1);
				}

				// When wifi and mobile are both connected, this check runs last, so the final
				// state is mobile (2).
				if(info2g3g != null && info2g3g.isConnected()) {
					// 2g 3g
					NetWorkMonitorReceiver.NetType = NET_TYPE.mobile;
					Log.i("NetWorkMonitorService", "yes net is mobile ");
					MapCore.setNetworkStatus(2);
				}
			}

		}


	private void init(Context context, int overtime) throws MapException {

			if (isInitialized){
				return;
			}
			if(context == null){
				return;
			}

			// 获取分辨率
			DisplayMetrics dm = new DisplayMetrics();
			// The context must be an Activity; any other type throws ClassCastException here.
			Activity act = (Activity) context;
			// 把当前触控屏的属性存到dm里
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);

			this.initAuth((Activity) context);
			KMapInitializer.m_dpi = dm.densityDpi;

			MapCore.SetDPI(dm.densityDpi);
			GlobalSettings.getInstance().init(context);
			this.endTime = System.currentTimeMillis() + overtime * 1000;// 取系统当前时间毫秒数
			Tools tool = new Tools(context);
			String papath = tool.getAppDataPath();// 获取存储路径
			// Throws before the service is started or the core is touched, so a failed init can be
			// retried.
			if (null == papath){
				Log.e(TAG, "Data path unavailable");
				throw new MapException("不可写入异常");
			}
			Log.i(Tag, "MapInitializer() path = "+papath);
			Log.i(Tag, "MapInitializer() MapCore.initialize before");
				
				// The service is started and then bound, so it keeps running apart from this
				// binding.
				Intent intent = new Intent(context, HttpService.class);
				context.getApplicationContext().startService(intent);//开启service
				
				Intent intent2 = new Intent(context, HttpService.class);
				context.getApplicationContext().bindService(intent2, con, Context.BIND_AUTO_CREATE);
				
				downloadInvoke = new DownloadInvoke();
				DataOperator.initialize(context);
				// 调用jni初始化
				if (0 != MapCore.initialize(DataOperator.getFileDir(), new StringBuilder(papath).append("map").toString(), papath)) {
					Log.e(TAG, "MapEngine initialize failure!");
					throw new MapException("未知的错误");
				}
				setNetworkStatus(context);
				
			    String config=context.getFilesDir().getAbsolutePath();
			    MapJni.init(config + CONFIG_FLODER);
				strSDKVersion = MapCore.getSDKVersion();
				byte[] result = new byte[10];
				strURL = MapJni.getOfflineURL(result);
				StartRTIC();
				HttpTool.isHttpsInitialized();
				// Set only after every step succeeds, so an exception above lets a later call
				// retry init.
				isInitialized = true;
				Log.i(TAG, "MapEngine initialize success!");
	}
	
	/**
	 * 启动rtic业务
	 */
	private void StartRTIC(){
		// Starts the shared RTIC thread only if it is not already running.
		rticThread = RTICThread.GetInstance();
		if (!rticThread.isAlive())
			rticThread.start();
	}

	public static KMapInitializer getInstance() {
		return INSTANCE;
	}

	public static boolean isIntialized() {
		return INSTANCE.isInitialized;
	}

	/**
	 * If the service is missing or the remote call fails, the request goes to downloadInvoke;
	 * before init creates it, the request is not sent anywhere.
	 */
	public void post(KHttpData map) {
		if(i_service == null){
			if(downloadInvoke != null){
				downloadInvoke.invoke(map);
			}
			return;
		}
		try {
			i_service.post(map);
		} catch (RemoteException e) {
			Log.e("download", "i_service.post error");
			if(downloadInvoke != null){
				downloadInvoke.invoke(map);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels a request with the same fallback rules as post.
	 */
	public void stop(KHttpData map){
		if(i_service == null){
			if(downloadInvoke != null){
				downloadInvoke.colseTask(map);
			}
			return;
		}
		try {
			i_service.close(map);
		} catch (RemoteException e) {
			Log.e("download", "i_service.close error");
			if(downloadInvoke != null){
				downloadInvoke.colseTask(map);
			}
			e.printStackTrace();
		}
	}


}
