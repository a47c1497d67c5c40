/*
 * Hosts an X5 WebView page and bridges it to native features: location and face results, file and
 * camera uploads, watermarked photos, speed-test results and PCM audio recording. gotoUrl either
 * hands off to another screen or configures the view in initweb and loads the URL, so every later
 * call that touches webview assumes that path ran first. Native results reach the page by loading
 * javascript: URLs that call a function name the page supplied earlier, held in backfun or
 * AndroidJs.callBackFunc. Upload callbacks, the capture Uri and the photo listener are kept in
 * fields from the chooser or camera launch until onActivityResult, which routes by request code
 * and clears each callback after one delivery.
 */
package com.galnelio.oa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galnelio.oa.audiorecord.GlobalConfig;
import com.galnelio.oa.audiorecord.PcmToWavUtil;
import android.util.Base64;
import com.galnelio.oa.utils.ToastUtils;
import com.google.gson.Gson;
import com.lib.RockActivity;
import com.ralvivan.support.openapi.speedwithui.SpeedForShanDongCMCC;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public abstract class WebTx5Activity extends RockActivity {
	
	protected WebView webview;
	private Map<String, String> backmap;
	
	/**
	 * Handler message code for a plain location result; the AndroidJs override of Locationback
	 * posts it and handleCallback matches on it.
	 */
	private int what_location = 5;
    /**
     * Handler message code for a location result that also carries a face value, posted by
     * Locationback_face.
     */
    private int what_location_face = 1365;
	/**
	 * Name of the page function to call with the next location result; always written together
	 * with backmap just before a message is posted.
	 */
	private String backfun = "";
	/**
	 * Static, so each initweb call replaces the instance shared by every activity of this class.
	 */
	protected static MyLPAPI api;
	
	private AndroidJs Androidjs;
	
	private ValueCallback<Uri> mUploadCallbackBelow;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	
	/**
	 * One-shot receiver for the Base64 photo; set by the two-argument takePhoto and cleared after
	 * its first delivery.
	 */
	public AndroidJs.TakePhotoListener takePhotoListener = null;
	/**
	 * Where the camera was told to write its picture; read back when the result intent carries no
	 * data, and replaced by the watermarked copy's Uri.
	 */
	private Uri imageUri;
	/**
	 * Request code matched in onActivityResult for Base64 photo capture; only the two-argument
	 * takePhoto changes it.
	 */
	public int takePhotoCode = 0x8420;

	private static String jsString(String value) {
		return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
	}

	@Override
	protected void handleCallback(Message msg, String data) {
		if (msg.what == what_location) {
			// Builds a JS object literal, not strict JSON: keys are bare, latitude, longitude and
			// accuracy are inserted raw as numbers, and only address and provider are quoted
			// through jsString.
			String location = "{"
					+ "latitude:" + backmap.get("latitude") + ","
					+ "longitude:" + backmap.get("longitude") + ","
					+ "accuracy:" + backmap.get("accuracy") + ","
					+ "address:" + jsString(backmap.get("address")) + ","
					+ "provider:" + jsString(backmap.get("provider"))
					+ "}";
			webview.loadUrl("javascript:" + backfun + "(" + location + ")");
		} else if (msg.what == what_location_face) {
			String location = "{"
					+ "face:" + backmap.get("face") + ","
					+ "latitude:" + backmap.get("latitude") + ","
					+ "longitude:" + backmap.get("longitude") + ","
					+ "accuracy:" + backmap.get("accuracy") + ","
					+ "address:" + jsString(backmap.get("address")) + ","
					+ "provider:" + jsString(backmap.get("provider"))
					+ "}";
			webview.loadUrl("javascript:" + backfun + "(" + location + ")");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The speed-test flags live in AndroidJs as statics; each is cleared before use so the
		// result is sent only on the first resume after it was set.
		if (AndroidJs.speedTestFlag) {
			AndroidJs.speedTestFlag = false;
			SpeedForShanDongCMCC speedTest = new SpeedForShanDongCMCC(WebTx5Activity.this);
			String resultStr = speedTest.ResultPickUp();
			String result = "{}";
			if(resultStr != null)
				result = resultStr;
			// callBackFunc is nulled after the call so a later resume cannot reuse a stale
			// callback name.
			webview.loadUrl("javascript:"+AndroidJs.callBackFunc + "(" + result + ")");
			AndroidJs.callBackFunc = null;
		}
		
		if (AndroidJs.newSpeedTestFlag) {
			AndroidJs.newSpeedTestFlag = false;
			String result = "{}";
			if(DashBoardActivity.speedTestResult != null){
				result = new Gson().toJson(DashBoardActivity.speedTestResult);
				// Splices nettype in as the first property: substring(1) drops the serialized
				// object's opening brace, so {"a":1} becomes {"nettype":"X","a":1}.
				result = "{\"nettype\":\""+DashBoardActivity.netType+"\","+result.substring(1);
			}
			webview.loadUrl("javascript:"+AndroidJs.callBackFunc + "(" + result + ")");
			AndroidJs.callBackFunc = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//图片地址
		if (requestCode == 2) {
			// Request code 2 comes from openfilecheck; a cancelled pick still delivers null so the
			// page's single-Uri callback is released.
			Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}

		//文件地址
		if (requestCode == 3) {
			// Request code 3 comes from the file chooser; a cancelled pick delivers an empty array
			// rather than null.
			Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
			if (null != mUploadMessage6) {
				if (result != null) {
					mUploadMessage6.onReceiveValue(new Uri[]{result});
				} else {
					mUploadMessage6.onReceiveValue(new Uri[0]);
				}
				mUploadMessage6 = null;
			}
		}

		// The remaining branches form one else-if chain, so 2 and 3, handled above, fall through
		// it without matching.
		if (requestCode == 1857) {
			String location = "{"
					+ "latitude:" + backmap.get("latitude") + ","
					+ "longitude:" + backmap.get("longitude") + ","
					+ "accuracy:" + backmap.get("accuracy") + ","
					+ "address:" + jsString(backmap.get("address")) + ","
					+ "provider:" + jsString(backmap.get("provider"))
					+ "}";
			webview.loadUrl("javascript:" + backfun + "(" + location + ")");
		} else if (requestCode == 1859) {
			String face = "";
			// -1 is RESULT_OK; on any other result face stays empty and is still sent, quoted, to
			// the page.
			if (resultCode == -1) {
				face = Cloudsd.adminmap.get("face") + "&adminid=" + Cloudsd.adminid + "&token="
						+ Cloudsd.admintoken;
			}
			String location = "{"
					+ "latitude:" + backmap.get("latitude") + ","
					+ "longitude:" + backmap.get("longitude") + ","
					+ "face:" + jsString(face) + ","
					+ "address:" + jsString(backmap.get("address"))
					+ "}";
			webview.loadUrl("javascript:" + backfun + "(" + location + ")");
		} else if ((requestCode >> 4) == 1858) {

			// Matches any code from 0x7420 to 0x742F, since each of them shifted right by four
			// gives 1858; these are the upload camera codes from onShowFileChooser.
			if(mUploadMessage == null && mUploadCallbackAboveL==null) {
				ToastUtils.showShort(this,"获取不到相机回调信息");
				return;
			}
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == 29984) {
			// Request code 29984 is the video capture started from onShowFileChooser; both
			// callback styles get either the returned Uri or null, then are cleared.
			if (mUploadMessage != null) {
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				if (result != null) {
					mUploadMessage.onReceiveValue(result);
				}else {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
			}
			if (mUploadCallbackAboveL != null) {
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				if (result != null) {
					mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
				}else {
					mUploadCallbackAboveL.onReceiveValue(null);
				}
				mUploadCallbackAboveL = null;
			}
		}else if (requestCode == takePhotoCode){
			// Reached only when the code equals takePhotoCode and the earlier 0x742x branch did
			// not match, so a capture for the Base64 listener must use a code outside that range,
			// such as the default 0x8420.
			Uri[] results = null;
			// Check that the response is a good one
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					// If there is not data, then we may have taken a photo
					results = new Uri[]{imageUri};
				} else {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					// A non-null data string overrides the ClipData list, and a null one falls
					// back to imageUri, so only one Uri ever reaches the code below.
					if (dataString != null)
						results = new Uri[]{Uri.parse(dataString)};
					else{
						results = new Uri[]{imageUri};
					}
				}
			}
			// Only the first Uri is encoded: the full bitmap is compressed to JPEG at quality 100
			// and Base64-encoded without line breaks, then handed to the listener once.
			if(results != null) {
				Bitmap bitmap;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), results[0]);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] bytes = stream.toByteArray();
					String b64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
					if (takePhotoListener != null) {
						takePhotoListener.onTakePhotoB64(b64);
						takePhotoListener = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Finishes a camera upload for the Uri[] callback: it collects the result Uris the same way as
	 * the Base64 path, may stamp location, time and user name onto the first image and save it as
	 * a new file, then delivers the array once and clears the callback.
	 */
	@SuppressLint("CheckResult")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (mUploadCallbackAboveL == null) {
			return;
		}
		Uri[] results = null;
		// Same 0x7420 to 0x742F range test as in onActivityResult.
		if ((requestCode >> 4) == 1858) {
			// Check that the response is a good one
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					// If there is not data, then we may have taken a photo
					results = new Uri[]{imageUri};
				} else {
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					String dataString = intent.getDataString();
					if (dataString != null)
						results = new Uri[]{Uri.parse(dataString)};
					else{
						results = new Uri[]{imageUri};
					}
				}
			}
			// 0x7420 alone delivers the photo unchanged; 0x7421 and above add the watermark.
			if (requestCode > 0x7420) { //添加水印模式
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), results[0]);
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					// Integer division happens before the float conversion, so a 1000-pixel-wide
					// photo gets 41-pixel text, not 41.67.
					float textSize = bitmapWidth / 24;
					Bitmap.Config bitmapConfig = bitmap.getConfig();
					// set default bitmap config if none
					if (bitmapConfig == null) {
						bitmapConfig = Bitmap.Config.ARGB_8888;
					}
					// resource bitmaps are imutable,
					// so we need to convert it to mutable one
					bitmap = bitmap.copy(bitmapConfig, true);
					Canvas canvas = new Canvas(bitmap);
					// new antialised Paint
					Paint paint = new Paint();
					paint.setColor(Color.argb(255, 255, 255, 255));
					// text size in pixels
					paint.setTextSize(textSize);
					paint.setDither(true);
					paint.setFilterBitmap(true);
					//写入上一个gps地址，字体大小为总宽度的1/24
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// Text is stacked upward from the bottom: with height 1600 and text size 50,
					// the position line is at y 1536, the address at 1422, the time at 1308 and
					// the user name at 1194.
					if (AndroidJs.preLocation != null) {
						String address = AndroidJs.preLocation.get("address");
						String position = "北纬：" + AndroidJs.preLocation.get("latitude")
								+ " 东经：" + AndroidJs.preLocation.get("longitude");
						// AndroidJs.preLocation holds the last location map; when it is null the
						// position and address lines are left out and only the time, and maybe the
						// user, are drawn.
						canvas.drawText(position, 64, bitmapHeight - 64, paint);
						canvas.drawText(address, 64, bitmapHeight - 64 - textSize - 64, paint);
					}
					String timeStr = sdf.format(new Date());
					canvas.drawText(timeStr, 32, bitmapHeight - 64 - (2 * textSize) - 128, paint);
					// XOR with 0x7420 leaves the low bits, so 0x7421 gives 1 and skips the user
					// name while 0x7422 gives 2 and draws it.
					if ((requestCode ^ 0x7420) > 0x1){
						String user = Cloudsd.adminname;
						canvas.drawText(user, 64, bitmapHeight - 64 - (3 * textSize) - 192, paint);
					}
					canvas.save();

					//将照片存到外部存储，并获取新照片的Uri
					File photoFile = new File(Environment.getExternalStorageDirectory() + "/photo_" + UUID.randomUUID() + ".jpg");
					// The stamped copy is written to a new file with a random UUID name at the
					// external storage root, so each upload leaves its own file.
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(photoFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
					bufferedOutputStream.close();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
						imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
					} else { //否则使用Uri.fromFile(file)方法获取Uri
						imageUri = Uri.fromFile(photoFile);
					}
					// Only the first entry is replaced with the watermarked file; any other Uris
					// pass through unchanged.
					results[0] = imageUri;
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showShort(mActivity,"Exception:" + e.getLocalizedMessage());
				}
			}
			// Reached after a caught exception too, so the page still gets the unstamped results
			// instead of a callback left open.
			mUploadCallbackAboveL.onReceiveValue(results);
			mUploadCallbackAboveL = null;
		}
	}

	protected void stopLocation() {
		if (Androidjs != null) Androidjs.stopLocation();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop whenever the activity leaves the screen, and the page is then told
		// if another app came to the front.
		stopLocation();
		appInBackground();
	}
	
	/**
	 * Calls the page's global appInBackground() only when the top activity of the first app task
	 * belongs to another package; if this app's own activity is on top, nothing happens.
	 */
	public void appInBackground() {
		if (null == mApplication) return;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.AppTask task = activityManager.getAppTasks().get(0);
        if (null == task) return;
        ComponentName top = task.getTaskInfo().topActivity;
        if (null == top) return;
        if (!top.getPackageName().equals(getPackageName())) {
        	//离开App
            String func = "appInBackground";
        	webview.loadUrl("javascript:"+func+"()");
        }
	}
	
	/**
	 * Sets up the WebView that gotoUrl assigned and must run before any page loads: JavaScript,
	 * storage, cache and geolocation settings, the two script bridges, the loading dialog, upload
	 * handling, alerts and full-screen video.
	 */
	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	private void initweb() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		webview.setBackgroundColor(Color.argb(0, 0, 0, 0));
		webview.setDrawingCacheEnabled(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		// A fixed suffix is added to the default user agent so pages can tell they run inside this
		// app.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + ";XINHUAPP ANDROID V1.9.8");
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setGeolocationEnabled(true);
		// Geolocation state is stored in the app's private "database" directory.
		webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath());
		// 支持缩放
		webSettings.setSupportZoom(false);//默认true
		// 设置出现缩放工具
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// 设置不允许https页面加载http内容，低于21的webkit默认允许
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		/*
		 * 设置缓存机制
		 */
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webview.getSettings().setAppCachePath(appCachePath);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		// Wipes the cache on every setup, so each gotoUrl starts from a fresh load even though the
		// app cache is enabled.
		webview.clearCache(true);
		webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// The subclass only records the callback name and result map and posts a message;
		// handleCallback builds the script later, outside the bridge call.
		Androidjs = new AndroidJs(this, Sqlite) {
			
			@Override
			@SuppressLint("DefaultLocale")
			public void Locationback(String functionName, Map<String, String> map) {
				// backfun and backmap must be set before sendEmptyMessage, because handleCallback
				// reads both when the message arrives.
				backfun = functionName;
				backmap = map;
				myhandler.sendEmptyMessage(what_location);
			}

			@Override
			@SuppressLint("DefaultLocale")
			public void Locationback_face(String functionName, Map<String, String> map) {
				backfun = functionName;
				backmap = map;
				myhandler.sendEmptyMessage(what_location_face);
			}
		};
		
        // Page scripts reach AndroidJs as window.appxinhu and the MyLPAPI instance as
        // window.lpapi.
        webview.addJavascriptInterface(Androidjs, "appxinhu");
        
        api = MyLPAPI.Factory.createInstance();
        webview.addJavascriptInterface(api, "lpapi");
        
        webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The shared loading dialog stays up from the start of each navigation until that
				// page finishes.
				dialogCloudsd.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialogCloudsd.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时拒绝加载
				handler.cancel();
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {

			public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				openfilecheck(uploadMsg);
			}

			@Override
			public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				openfilecheck(uploadMsg);
			}

			public void openFileChooser(com.tencent.smtt.sdk.ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				openfilecheck(uploadMsg);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// The same callback is stored in two fields: mUploadMessage6 serves the file
				// branch (code 3) and mUploadCallbackAboveL serves the camera and video branches.
				mUploadMessage6 = filePathCallback;
				mUploadCallbackAboveL = filePathCallback;

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// Only the first accept type is used, and the tests run in order, so a type
				// containing "file" wins over one that also contains "image".
				String acceptType = fileChooserParams.getAcceptTypes()[0];
				if (acceptType.contains("file")) {
					intent.setType("*/*");
					startActivityForResult(Intent.createChooser(intent, "文件选择"), 3);
				} else if (acceptType.contains("image")) {
					intent.setType("image/*");
					// image/sign-loc stamps location and time (0x7421), image/sign-locname also
					// stamps the user name (0x7422), and any other image/sign type falls back to
					// 0x7421.
					if (acceptType.startsWith("image/sign")) {
						switch (acceptType) {
							case "image/sign-loc":
								takePhoto(0x7421);
								break;
							case "image/sign-locname":
								takePhoto(0x7422);
								break;
							default:
								takePhoto(0x7421);
								break;
						}
					} else {
						takePhoto(0x7420);
					}
				}else if (acceptType.contains("video")){
					Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					mActivity.startActivityForResult(videoIntent, 29984);
				}else if (acceptType.contains("choose")){
					AlertDialog.Builder builder = new AlertDialog.Builder(WebTx5Activity.this);
					View view = getLayoutInflater().inflate(R.layout.file_chooser_dialog, null);
					builder.setView(view);
					// Cancel, from the button or from dismissing the dialog outside it, releases
					// the page callback with null; the camera and file buttons use dismiss, which
					// does not fire this listener, so the callback stays alive for the activity
					// result.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							if (mUploadMessage6 != null) {
								mUploadMessage6.onReceiveValue(null);
							}
							mUploadMessage6 = null;
							mUploadCallbackAboveL = null;
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.show();
					view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					view.findViewById(R.id.camBtn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							intent.setType("image/*");
							takePhoto(0x7420);
						}
					});
					view.findViewById(R.id.photoBtn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							intent.setType("*/*");
							startActivityForResult(Intent.createChooser(intent, "文件选择"), 3);
						}
					});
				} else {
					intent.setType("*/*");
					startActivityForResult(Intent.createChooser(intent, "文件选择"), 3);
				}
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				onChangeTitle(title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// The key listener consumes every key, and with setCancelable(false) only the OK
				// button closes the dialog.
				new AlertDialog.Builder(view.getContext()).setTitle("对话框").setMessage(message)
						.setPositiveButton("确定", null)
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int arg1, KeyEvent arg2) {
								return true;
							}
						}).setCancelable(false).create().show();
				// The alert is confirmed at once, so page scripts continue without waiting for the
				// dialog to close.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
				return super.onJsBeforeUnload(view, url, message, result);
			}

			// 如果不复写onGeolocationPermissionsShowPrompt则不会弹出权限请求对话框
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
														   GeolocationPermissionsCallback callback) {
				// Grants location to every origin for this request only; false means the grant is
				// not remembered.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				onProcessCallback(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				// if a view already exists then immediately terminate the new
				// one
				super.onShowCustomView(view, callback);
				// If a custom view callback is already held, that one is hidden and the new view
				// is not shown.
				if (mCustomViewCallback != null) {
					mCustomViewCallback.onCustomViewHidden();
					mCustomViewCallback = null;
					return;
				}
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Assumes the WebView is nested at least three levels deep: its grandparent is
				// hidden and the video view is added full size to the great-grandparent.
				ViewGroup parent = (ViewGroup) webview.getParent()
						.getParent();
				parent.setVisibility(View.GONE);
				ViewGroup vg = (ViewGroup) parent.getParent();
				vg.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mCustomView = view;
				mCustomViewCallback = callback;
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				// Reverses onShowCustomView: it ends full screen, removes the video view and shows
				// the WebView's grandparent again.
				if (mCustomView == null) {
					return;
				}
				{
					if (mCustomViewCallback != null) {
						mCustomViewCallback.onCustomViewHidden();
						mCustomViewCallback = null;
					}
				}

				getWindow().clearFlags(
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (mCustomView != null
						&& mCustomView.getParent() != null) {
					ViewGroup vg = (ViewGroup) mCustomView.getParent();

					vg.removeView(mCustomView);
					if (webview.getParent().getParent() != null) {
						ViewGroup parent = (ViewGroup) webview.getParent()
								.getParent();
						parent.setVisibility(View.VISIBLE);
					}
				}
				mCustomView = null;

			}

		});
	}

	/**
	 * Starts a capture whose result is Base64-encoded for listener in onActivityResult;
	 * takePhotoCode and the listener are stored first because the result path checks both.
	 */
	public void takePhoto(int takePhotoCode, AndroidJs.TakePhotoListener takePhotoListener){
		this.takePhotoCode = takePhotoCode;
		this.takePhotoListener = takePhotoListener;
		// The file name is the current thread's CPU time in milliseconds, in the external storage
		// root.
		File imageFile = new File(Environment.getExternalStorageDirectory().getPath()+"/"+SystemClock.currentThreadTimeMillis() + ".jpg");
		imageUri = Uri.fromFile(imageFile);
		// Uri.fromFile is kept below API 24 and replaced there by a FileProvider Uri on the
		// package's ".fileprovider" authority.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {//如果在Android7.0以上,使用FileProvider获取Uri
			imageUri = FileProvider.getUriForFile(WebTx5Activity.this, getPackageName() + ".fileprovider", imageFile);
		}

		takePicture(WebTx5Activity.this,imageUri,takePhotoCode);
	}

	/**
	 * Starts an upload capture, stored in the public Pictures directory; it leaves takePhotoCode
	 * and the listener untouched, so its result reaches the 0x742x branch of onActivityResult.
	 */
	public void takePhoto(int takePhotoCode){
		File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()+"/"+SystemClock.currentThreadTimeMillis() + ".jpg");
		imageUri = Uri.fromFile(imageFile);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {//如果在Android7.0以上,使用FileProvider获取Uri
			imageUri = FileProvider.getUriForFile(WebTx5Activity.this, getPackageName() + ".fileprovider", imageFile);
		}

		takePicture(WebTx5Activity.this,imageUri,takePhotoCode);
	}

	/**
	 * Asks the camera to write its image to imageUri and grants read access on API 24 and up; a
	 * null activity starts nothing.
	 */
	public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		//将拍取的照片保存到指定URI
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		if(activity != null){
			activity.startActivityForResult(intent, requestCode);
		}
	}
	/**
	 * Opens a generic file chooser for the older single-Uri callback; its result comes back with
	 * request code 2.
	 */
	private void openfilecheck(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		startActivityForResult(Intent.createChooser(intent, "文件选择"), 2);
	}

	public native Object imageSign(int c, int type, Uri uri);

	/**
	 * Hook for subclasses, given every page title change; empty by default.
	 */
	protected void onChangeTitle(String title){}

	/**
	 * Called on every WebView progress change so subclasses can show loading progress.
	 */
	abstract void onProcessCallback(WebView view, int newProgress);

	/**
	 * Back first walks the WebView's history and only leaves the activity once there is no earlier
	 * page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)
				&& webview.canGoBack()) {
				webview.goBack();
				return true;
            
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			// Child views are removed before destroy so nothing stays attached to the released
			// WebView.
			webview.removeAllViews();
			webview.destroy();
		}
	}
	
	/**
	 * Entry point for showing a URL: two markers in the URL open native screens and finish this
	 * one, and every other URL goes through initweb before loading, so webview is null until that
	 * branch runs.
	 */
	public void gotoUrl(WebView web, String url) {
		if (url.contains("num=worker_audio")) {
			startActivity(new Intent(this, PhoneRecordListActivity.class));
			finish();
		} else if (url.contains("num=tuyazhineng")) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.tuya.smartiot", "com.smart.TuyaSplashActivity");
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showShort(this, "未安装涂鸦智能APP");
			} catch (Exception e) {
				ToastUtils.showShort(this, "未知错误：" + e.getMessage());
			}
			finish();
		} else {
			// Reassigns webview and runs initweb again on each call, which replaces the bridges
			// and clients on the passed view.
			this.webview = web;
			initweb();
			this.webview.loadUrl(url);
		}
	}

	public WebView getWebView() {
		return this.webview;
	}

	/**
	 * Removes the session pair only in that exact order, so "...&token=T&adminid=5" becomes "..."
	 * while "&adminid=5&token=T" is left as it is.
	 */
	protected String getUrl() {
		String url = webview.getUrl().replace("&token=" + Cloudsd.admintoken + "&adminid=" + Cloudsd.adminid, "");
		return url;
	}

	/**
	 * The recording state is static, so every instance of this class shares one recorder, buffer
	 * and pair of output files.
	 */
	public static AudioRecord audioRecord;

	/**
	 * 缓冲区字节大小
	 */
	public static int minBufferSize;

	/**
	 * 是否录音标志
	 */
	public static boolean isRecording;

	/**
	 * 音频缓冲区
	 */
	public static byte[] buffer;

	/**
	 * 输出文件
	 */
	public static File pcmFile;

	public static File wavFile;

	public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Held only while a full-screen video view is shown.
	 */
	private View		mCustomView;
	private com.tencent.smtt.sdk.ValueCallback<Uri> mUploadMessage;
	private com.tencent.smtt.sdk.ValueCallback<Uri[]> mUploadMessage6;
	private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Records 8000 Hz mono 16-bit PCM from the microphone into a file named from the three
	 * arguments; without permission it asks for it (request code 200) and returns, so the caller
	 * must start again once it is granted.
	 */
	public void startRecord(String phone, String dial, String type0) {
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
			ToastUtils.showShort(mActivity, "录音权限未开启");
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
			return;
		}
		/**
		 * 获取缓冲区字节大小
		 */
		minBufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		/**
		 * 初始化AudioRecord对象
		 */
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize);

		/**
		 * 初始化缓冲区
		 */
		buffer = new byte[minBufferSize];
		// The buffer size used for the recorder, the buffer and each read is the platform minimum
		// for this format.
		doRecording(phone, dial, type0);
	}

	/**
	 * Starts the recorder and a writer thread that keeps appending audio to the PCM file until
	 * isRecording turns false, then closes the file and converts it to WAV.
	 */
	private void doRecording(String phone, String dial, String type0) {
		String fileName = phone + "_" + dial + "_" + type0 + ".pcm";
		/**
		 * 建立文件
		 */
		pcmFile = new File(GlobalConfig.AUDIO_DIR,fileName);
		if (!pcmFile.mkdirs()) {
			Log.e("doRecording", "Directory not created");
		}

		if(pcmFile.exists())
			pcmFile.delete();

		/**
		 * 开始录音
		 */
		audioRecord.startRecording();
		isRecording = true;
		// the thread reads the recorder it started: stopRecord clears the field while it may read
		final AudioRecord record = audioRecord;
		// The writer thread is the only code that writes pcmFile; stopRecord ends it just by
		// clearing isRecording.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(pcmFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (null != fos) {
					long time0 = System.currentTimeMillis();
					while (isRecording) {
						// Shows a reminder toast on the UI thread roughly every five seconds while
						// recording continues.
						if (System.currentTimeMillis() - time0 > 5000){
							time0 = System.currentTimeMillis();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.showShort(WebTx5Activity.this,"录音中");
								}
							});
						}
						// Each pass blocks until up to one buffer of audio has been read.
						int read = record.read(buffer, 0, WebTx5Activity.minBufferSize);
						if (AudioRecord.ERROR_INVALID_OPERATION != read) {
							try {
								// Other negative error codes are written as zero bytes, so only
								// real audio data reaches the file.
								fos.write(buffer, 0, Math.max(read, 0));
							} catch (IOException e) {
								ToastUtils.showShort(WebTx5Activity.this,"IO异常:" + e.getLocalizedMessage());
								e.printStackTrace();
							}
						}
					}
					// The stream is closed before conversion so the converter reads the complete
					// PCM data.
					try {
						fos.close();// 关闭写入流
						WebTx5Activity.pcmToWav();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showShort(WebTx5Activity.this,"录音结束");
							}
						});
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showShort(WebTx5Activity.this,"IO异常:" + e.getLocalizedMessage());
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Clearing the flag first makes the writer thread leave its loop; the recorder is then stopped
	 * and released, and the field is nulled so a second call does nothing.
	 */
	public void stopRecord() {
		isRecording = false;// 停止文件写入
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();// 释放资源
			audioRecord = null;
		}
	}

	/**
	 * Turns pcmFile into a WAV file beside it; the PCM file is deleted only when the converter
	 * reports success.
	 */
	public static void pcmToWav() {
		PcmToWavUtil pcmToWavUtil = new PcmToWavUtil(8000, 16, 2);
		// Drops the last four characters, ".pcm", so "138_in_1.pcm" becomes "138_in_1.wav" in the
		// same directory.
		wavFile = new File(pcmFile.getParent(), pcmFile.getName().substring(0, pcmFile.getName().length() - 4) + ".wav");
		boolean pcmToWav = pcmToWavUtil.pcmToWav(pcmFile.getAbsolutePath(), wavFile.getAbsolutePath(), 0, pcmFile.length());
		if (pcmToWav) pcmFile.delete();
	}
}
