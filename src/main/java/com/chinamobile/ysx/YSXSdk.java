/*
 * Wraps the ZoomSDK singleton in one YSXSdk instance that initialises it, logs users in through
 * HTTP endpoints, and then signs them into the meeting SDK and, when an IM config is set, into the
 * IM SDK. Initialisation sets up logging and preferences, sends an asynchronous config request
 * whose reply stores the IM server and may start IM, and then initialises ZoomSDK with this object
 * as its listener, so results come back through onZoomSDKInitializeResult. Login by password or by
 * token posts a signed request. A reply with a zero Code is parsed into mYSXUser, and the
 * meeting-SDK password and the DES-encrypted IM password are derived from it before sdkLogin runs.
 * One of the init methods must run first, because both login paths read mContext. ZoomSDK
 * callbacks are forwarded to whichever listeners were stored last.
 */
package com.chinamobile.ysx;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.chinamobile.ysx.auther.LoginResult;
import com.chinamobile.ysx.auther.Sign;
import com.chinamobile.ysx.auther.SipDeviceInfo;
import com.chinamobile.ysx.auther.YSXLoginResultListener;
import com.chinamobile.ysx.auther.bean.YSXUser;
import com.chinamobile.ysx.http.Httpurl;
import com.chinamobile.ysx.iminterface.IMSdkUtil;
import com.chinamobile.ysx.iminterface.IMServer;
import com.chinamobile.ysx.okhttp.Call;
import com.chinamobile.ysx.okhttp.Callback;
import com.chinamobile.ysx.okhttp.FormBody;
import com.chinamobile.ysx.okhttp.OkHttpClient;
import com.chinamobile.ysx.okhttp.Request;
import com.chinamobile.ysx.okhttp.Response;
import com.chinamobile.ysx.utils.AppUtil;
import com.chinamobile.ysx.utils.CrashHandler;
import com.chinamobile.ysx.utils.DesUtil;
import com.chinamobile.ysx.utils.OkHttpManage;
import com.chinamobile.ysx.utils.PhoneCardUtils;
import com.chinamobile.ysx.utils.PreferenceUtil;
import com.chinamobile.ysx.utils.RSACoder;
import com.chinamobile.ysx.utils.StorageUtils;
import com.chinamobile.ysx.utils.StringUtil;
import com.chinamobile.ysx.utils.logging.Builder;
import com.chinamobile.ysx.utils.logging.Logcat;
import com.zipow.videobox.ptapp.PTApp;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Implements both ZoomSDK listener interfaces, so every ZoomSDK init and auth event arrives here
 * first and is passed on to the stored YSX listener fields.
 */
public class YSXSdk implements ZoomSDKInitializeListener, ZoomSDKAuthenticationListener {

    private static final String VERSIONNAME = "2.2.2.7.1228.7acb0bf8";
    /**
     * Set from the Data object of a successful login reply. sdkLogout does not clear it, and it
     * reads this field to build the server logout request.
     */
    private YSXUser mYSXUser;
    private IMServer mImserver;
    private Application appContext;
    private Context mContext;
    /**
     * Copied from the IsLimitNumber flag of the last parsed login reply. It stays false if no
     * reply carried that flag.
     */
    private boolean IsLimitNumber;
    /**
     * Meeting-SDK password, set by saveIMSDKPassword and read by sdkLogin. It is the lower-cased
     * first 20 characters of the MD5 of the user id plus the enterprise id.
     */
    private String mSDKPwd;
    /**
     * Static DES key that parseUser regenerates on every call. getImPwd can only decrypt an IMPwd
     * that was encrypted under the key held here now.
     */
    private static String imPwdKey = "";
    /**
     * While this is null, init and login skip all IM work. Set it before calling an init method so
     * the config reply can start IM.
     */
    private YSXImConfig ysxImConfig;
    private final String domaindebug = "stage.sdk-host.example";
    private final String domain = "sdk-host.example";
    /**
     * Static and shared by every caller. A value of 0 selects domaindebug and any other value
     * selects domain when ZoomSDK is initialised.
     */
    public static int envirment = 0;
    private boolean enableLog = true;
    static YSXSdk mYsxSDK;
    /**
     * Service wrappers are created lazily by their getters and then reused for the life of the
     * singleton.
     */
    YSXAccountService mAccountService = null;
    YSXMeetingService mMeetingService = null;
    YSXPreMeetingService mPreMeetingService = null;
    YSXInMeetingService mInMeetingService = null;
    YSXMeetingSettingsHelper mMeetingSettingsHelper = null;

    /**
     * Each field holds only the most recently supplied listener, so a later call replaces an
     * earlier one.
     */
    YSXSdkAuthenticationListener mYsxSDKAuthenticationListener;
    YSXSdkInitializeListener mYsxSDKInitializeListener;
    YSXLoginResultListener mYsxLoginResultListener;

    private ZoomSDK zmsdk;

    /**
     * Private so that getInstance is the only way to get an instance. zmsdk is bound once here and
     * never reassigned.
     */
    private YSXSdk() {
        zmsdk = ZoomSDK.getInstance();

    }

    /**
     * SDK 初始化
     */
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // mYsxSDKInitializeListener is assigned by the private init methods just before
        // ZoomSDK.initialize is called with this object, so it is already set when this callback
        // fires.
        Logcat.i("action", "innerIniitialResult " + errorCode + internalErrorCode);
        mYsxSDKInitializeListener.onYSXSdkInitializeResult(errorCode, internalErrorCode);
    }

    /**
     * This event is only logged and is not passed to the app listener, unlike
     * onZoomIdentityExpired.
     */
    @Override
    public void onZoomAuthIdentityExpired() {
        Logcat.i("action", "uthIdentityExpired ");
    }

    /**
     * SDK 登录
     */
    @Override
    public void onZoomSDKLoginResult(long result) {
        // The auth listener is read here without a null check, so addYsxAuthenticationListener
        // must have run before a login starts.
        Logcat.i("action", "innerLoginResult " + result);
        mYsxSDKAuthenticationListener.onYsxSDKLoginResult(result);
    }

    @Override
    public void onZoomSDKLogoutResult(long result) {
        Logcat.i("action", "innerLogoutResult " + result);
        mYsxSDKAuthenticationListener.onYsxSDKLogoutResult(result);
    }

    @Override
    public void onZoomIdentityExpired() {
        Logcat.i("action", "innerIdentityExpired ");
        mYsxSDKAuthenticationListener.onYsxIdentityExpired();
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance. The login callbacks
     * also obtain the SDK through here and receive this same object.
     */
    public static synchronized YSXSdk getInstance() {
        if (mYsxSDK == null) {
            mYsxSDK = new YSXSdk();
        }
        return mYsxSDK;
    }

    public void addYsxAuthenticationListener(YSXSdkAuthenticationListener listener) {
        Logcat.i("action", "addYsxAuthenticationListener");
        // A null listener is ignored and leaves any earlier registration in place.
        if (listener == null) {
            Logcat.i("action", "listener " + listener);
            return;
        }
        this.mYsxSDKAuthenticationListener = listener;
        if (zmsdk != null) {
            // Registers this object with ZoomSDK, not the app listener, so auth events pass
            // through the forwarding methods above.
            zmsdk.addAuthenticationListener(this);
        }

    }

    public void removeYsxAuthenticationListener(YSXSdkAuthenticationListener listener) {
        Logcat.i("action", "removeYsxAuthenticationListener");
        this.mYsxSDKAuthenticationListener = listener;
        if (zmsdk != null) {
            zmsdk.removeAuthenticationListener(this);
        }
    }

    public void setYSXImConfig(YSXImConfig config) {
        this.ysxImConfig = config;
    }

    /**
     * 参 数：enableLog 是否开启debug日志
     */
    public void setDebug(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * 使用 appKey 和 appSecret 初始化 SDK
     *
     * @param sdkAppKey：SDK的key
     * @param sdkAppSecret：SDK的secret
     */
    public void initSDK(Application appContext, final Context context, String sdkAppKey, String sdkAppSecret, boolean enableLog, int envirment, final YSXSdkInitializeListener listenter) {
        Logcat.i("action", "initSDK");
        // Assigned before the arguments are checked, so even a rejected call changes the static
        // environment used by later initialisations.
        this.envirment = envirment;
        if (context == null || StringUtil.isEmptyOrNull(sdkAppKey)
                || StringUtil.isEmptyOrNull(sdkAppSecret) || listenter == null) {
            Logcat.w("action", "initSDK params can not be null or empty");
            if (listenter != null) {
                // Invalid arguments are reported as (1, -1) through the same listener method that
                // carries real results.
                listenter.onYSXSdkInitializeResult(1, -1);
            }
            return;
        }
        Logcat.w("params", "appContext " + appContext + "context" + context + "listener" + listenter);

        // Two contexts are kept: mContext serves preferences, logging and the device id, and
        // appContext is handed to IM initialisation.
        mContext = context;
        this.appContext = appContext;
        this.enableLog = enableLog;

        // The order matters. enableLog is assigned first because initLog reads it through
        // isEnableLog. The config request is sent before ZoomSDK is initialised, so its reply may
        // arrive before or after the init result.
        initLog();
        PreferenceUtil.initialize(mContext);
        getConfigIntIm(context);
        initSDK(mContext, sdkAppKey, sdkAppSecret, listenter);

    }

    /**
     * Needs mContext to be set already, because the crash handler and the log directory are both
     * derived from it.
     */
    private void initLog() {
        CrashHandler.getInstance().init(mContext);
        Builder builder = Logcat.newBuilder();
        // log文件夹
        builder.logSavePath(StorageUtils.getDiskCacheDir(mContext, "log"));
        // 设置保存log的级别
        builder.logCatLogLevel(28);
        //设置保存log至文件的级别
        builder.fileLogLevel(28);
        // 删除7天前的日志信息
        builder.deleteUnusedLogEntriesAfterDays(7);
        // 是否自动保存log
        builder.autoSaveLogToFile(true);
        //显示方法级调用关系堆栈、日志时间，不显示线程id
        builder.showStackTraceInfo(true);
        builder.showFileTimeInfo(true);
        builder.showFilePidInfo(false);
        //显示日志级别，日志的TAG
        builder.showFileLogLevel(true);
        builder.showFileLogTag(true);
        builder.showFileStackTraceInfo(false);
        // 是否开启 log 输出和保存
        builder.enableLog(isEnableLog());
        // true 的话，保存的文件不是明文的 log，而是加密过的字符串
        builder.setEnableEncryLog(true);
        Logcat.initialize(mContext, builder.build());

    }

    /**
     * If ZoomSDK is already initialised, success (0, 0) is reported at once and the key and secret
     * are not used. Otherwise the result arrives later through onZoomSDKInitializeResult.
     */
    private void initSDK(Context context, String sdkAppKey, String sdkAppSecret, final YSXSdkInitializeListener listenter) {
        mYsxSDKInitializeListener = listenter;
        if (!zmsdk.isInitialized()) {
            // The domain is chosen by envirment: for example, envirment 1 picks domain and
            // envirment 0 picks domaindebug.
            zmsdk.initialize(context, sdkAppKey, sdkAppSecret, envirment == 0 ? domaindebug : domain,true,this,isEnableLog());
        } else {
            mYsxSDKInitializeListener.onYSXSdkInitializeResult(0, 0);
        }
    }

    /**
     * Built only on the jwt path and kept in this field after ZoomSDK has been initialised.
     */
    volatile ZoomSDKInitParams initParams;

    /**
     * 使用 jwtToken 初始化 SDK
     *
     * @param jwtToken：SDK授权用的jwttoken
     */
    public void initSdkWithParams(Application appContext, final Context context, String jwtToken, boolean enableLog, int envirment, final YSXSdkInitializeListener listenter) {
        // Unlike initSDK, this path also requires appContext, and it stores envirment only after
        // the arguments pass the check.
        if (appContext == null || context == null || StringUtil.isEmptyOrNull(jwtToken)
                || listenter == null) {
            Logcat.w("action", "initSdkWitthParams params can not be null or empty");
            Logcat.w("params", "appContext" + appContext + "context" + context + "jwtToken" + jwtToken);
            if (listenter != null) {
                listenter.onYSXSdkInitializeResult(1, -1);
            }
            return;
        }
        mContext = context;
        this.appContext = appContext;
        this.enableLog = enableLog;
        this.envirment = envirment;
        initLog();
        PreferenceUtil.initialize(mContext);
        getConfigIntIm(context);
        initSdkWithParams(mContext, jwtToken, listenter);
    }

    /**
     * Uses the same already-initialised shortcut as the key/secret path: (0, 0) is reported
     * immediately and the token is not used.
     */
    private void initSdkWithParams(Context context, String jwtToken, YSXSdkInitializeListener listener) {
        mYsxSDKInitializeListener = listener;
        if (!zmsdk.isInitialized()) {
            initParams = new ZoomSDKInitParams();
            initParams.jwtToken = jwtToken;
            initParams.enableLog =isEnableLog();
            initParams.logSize = 50;
            initParams.domain = envirment == 0 ? domaindebug : domain;
            initParams.autoRetryVerifyApp = true;
            zmsdk.initialize(context, this, initParams);

        } else {
            mYsxSDKInitializeListener.onYSXSdkInitializeResult(0, 0);
        }
    }

    /**
     * @return IM 服务配置
     */

    public IMServer getConfig(){
        return mImserver;
    }
    /**
     * @return 硬件设备是否支持 false-不支持
     */
    public boolean isDeviceSupported(Context context) {
        // Returns false before initialisation, whatever the hardware supports.
        if (zmsdk.isInitialized())
            return zmsdk.isDeviceSupported(context);
        return false;
    }

    /**
     * @return true-SDK已初始化 false-SDK未初始化
     */
    public boolean isInitialized() {
        if (zmsdk != null)
            return zmsdk.isInitialized();
        return false;
    }

    /**
     * @return true-SDK已登录 false-SDK未登录
     */
    public boolean isLoggedIn() {
        if (zmsdk != null) {
            return zmsdk.isLoggedIn();
        }
        return false;
    }

    /**
     * 自动登录
     *
     * @return 自动登录结果，SDK 不可用时返回 -1
     */
    public int tryAutoLogin() {
        if (zmsdk != null) {
            return zmsdk.tryAutoLoginZoom();
        }
        return -1;
    }

    /**
     * 设置域名
     */
    public void setDomain(String domain) {
        // Ignored silently before initialisation. The domain used at initialisation comes from
        // envirment, not from here.
        if (zmsdk.isInitialized()) {
            zmsdk.setDomain(domain);
        }
    }

    /**
     * 返回当前使用的域名
     */
    public String getDomain() {
        // A null result means ZoomSDK is not initialised, not that the domain is empty.
        if (zmsdk.isInitialized()) {
            return zmsdk.getDomain();
        }
        return null;
    }

    /**
     * 设置当前语言
     */
    public void setSdkLocale(Context context, Locale locale) {
        if (zmsdk.isInitialized()) {
            zmsdk.setSdkLocale(context, locale);
        }
    }

    /**
     * 获得当前语言
     */
    public Locale getSdkLocale(Context context) {
        if (zmsdk.isInitialized()) {
            return zmsdk.getSdkLocale(context);
        }
        return null;
    }

    /**
     * 设置DropBox的应用程式数据
     */
    public boolean setDropBoxAppKeyPair(Context context, String appKey, String appSecret) {
        if (zmsdk.isInitialized()) {
            return zmsdk.setDropBoxAppKeyPair(context, appKey, appSecret);
        }
        return false;
    }

    /**
     * 设置OneDriver的应用程式数据
     */
    public boolean setOneDriveClientId(Context context, String clientId) {
        if (zmsdk.isInitialized()) {
            return zmsdk.setOneDriveClientId(context, clientId);
        }
        return false;
    }

    /**
     * 设置Box的应用程式数据
     */
    public boolean setBoxAppKeyPair(Context context, String appKey, String appSecret) {
        // Forwarded without the isInitialized check that the DropBox and OneDrive setters use.
        return zmsdk.setBoxAppKeyPair(context, appKey, appSecret);
    }

    /**
     * 设置GoogleDrive的应用程式数据
     */
    public boolean setGoogleDriveInfo(Context context, String clientId, String clientSecret) {
        return zmsdk.setGoogleDriveInfo(context, clientId, clientSecret);
    }

    /**
     * @return 注册登录相关方法
     */
    public YSXAccountService getAccountService() {
        // Returns null before initialisation. After that, one YSXAccoutServiceImpl is created and
        // reused.
        if (!isInitialized())
            return null;
        if (mAccountService == null) {
            mAccountService = new YSXAccoutServiceImpl();
        }
        return mAccountService;
    }

    /**
     * 会议相关方法
     */
    public YSXMeetingService getMeetingService() {
        if (!isInitialized())
            return null;
        if (mMeetingService == null) {
            // The meeting service implementation receives this singleton when it is constructed.
            mMeetingService = new YSXMeetingServiceImpl(this);
        }
        return mMeetingService;
    }

    /**
     * 会前相关方法
     */
    public YSXPreMeetingService getPreMeetingService() {
        if (!isInitialized())
            return null;
        // Also returns null until PTApp reports a web sign-on, so a caller that gets null should
        // ask again after login has completed.
        if (!PTApp.getInstance().isWebSignedOn())
            return null;
        if (mPreMeetingService == null) {
            mPreMeetingService = new YSXPreMeetingServiceImpl();
        }
        return mPreMeetingService;
    }

    /**
     * 会中相关方法
     */
    public YSXInMeetingService getInMeetingService() {

        // Created without any initialisation check, unlike the account and meeting services.
        if (mInMeetingService == null) {
            mInMeetingService = new YSXInMeetingServiceImpl();
        }
        return mInMeetingService;
    }

    /**
     * 会议设置
     */
    public YSXMeetingSettingsHelper getMeetingSettingsHelper() {
        if (mMeetingSettingsHelper == null) {
            mMeetingSettingsHelper = new YSXMeetingSettingsHelperImpl();
        }
        return mMeetingSettingsHelper;
    }

    /**
     * PreferenceKey String 最近一次验证的APP secret
     */
    public String getPreferenceKeyLastVerifiedAppSecret() {
        // These three getters return ZoomSDK's value, or null before initialisation.
        if (zmsdk.isInitialized()) {
            return zmsdk.getPreferenceKeyLastVerifiedAppSecret();
        }
        return null;
    }

    /**
     * PreferenceKey String 最近一次验证的APP Key
     */
    public String getPreferenceKeyLastVerifiedAppKey() {
        if (zmsdk.isInitialized()) {
            return zmsdk.getPreferenceKeyLastVerifiedAppKey();
        }
        return null;
    }

    /**
     * PreferenceKey String app是否通过验证
     */
    public String getPreferenceKeyIsAppVerified() {
        if (zmsdk.isInitialized()) {
            return zmsdk.getPreferenceKeyIsAppVerified();
        }
        return null;
    }

    /**
     * 登录 result
     */
    public void loginTask(String mobile, String pwd, String sdkAppKey, String sdkAppSecret, YSXLoginResultListener listener) {

        // Invalid arguments return without calling the listener, so the caller gets no result at
        // all. pwd is not checked here, yet loginByPwd calls pwd.getBytes(), so it must be
        // non-null.
        if (StringUtil.isEmptyOrNull(mobile) || StringUtil.isEmptyOrNull(sdkAppKey)
                || StringUtil.isEmptyOrNull(sdkAppSecret) || listener == null) {
            Logcat.i("action", "params can not be null or empty");
            return;
        }
        // Only emptiness flags are logged, never the credentials themselves.
        Logcat.i("params", StringUtil.isEmptyOrNull(mobile) + " " +
                StringUtil.isEmptyOrNull(pwd) + " "
                + StringUtil.isEmptyOrNull(sdkAppKey)
                + " " + StringUtil.isEmptyOrNull(sdkAppSecret) + " ");
        // Stored for the asynchronous callbacks and for sdkLogin. If a second login starts before
        // the first returns, both results go to the newer listener.
        mYsxLoginResultListener = listener;
        loginByPwd(mobile, pwd, sdkAppKey, sdkAppSecret);
    }

    /**
     * Requires an earlier init call, because the device id is read through mContext.
     */
    private void loginByPwd(String mobile, String pwd, String appKey, String appSecret) {
        String deviceType = "1";
        String time = System.currentTimeMillis() + "";
        // The password is RSA-encrypted with RSACoder.PublicKey and then Java-escaped. That
        // escaped string is both sent as Password and used as an input to the signature.
        String rsapwd = StringEscapeUtils.escapeJava(RSACoder.getRsaPwd(pwd.getBytes(), new String(RSACoder.PublicKey)));
        // The signature uses two rounds of MD5. The first hashes appKey, device type, mobile,
        // encrypted password and timestamp. Its lower-cased result is followed by appSecret and
        // hashed again, then lower-cased. With appKey "k", mobile "m", rsapwd "p" and time "t",
        // the inner input is "k1mpt".
        String sign = Sign.getMD5Str(Sign.getMD5Str(appKey + deviceType + mobile + rsapwd + time).toLowerCase() + appSecret).toLowerCase();

        HashMap<String, Object> value = new HashMap<>();
        value.put("Mobile", mobile);
        value.put("Password", rsapwd);
        value.put("Sign", sign);
        value.put("OS", Build.VERSION.RELEASE + "|" + Build.MODEL + "|" + Build.BRAND);
        value.put("APPKey", appKey);
        value.put("Version", VERSIONNAME);
        value.put("Device", deviceType);
        value.put("DeviceUUID", PhoneCardUtils.getDeviceId(mContext));
        value.put("Timestamp", time);
        OkHttpManage.getInstance().baseHttpRequest(Httpurl.url_loginByPwd, value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported as code 500 with the exception message.
                LoginResult result = new LoginResult(500, e.getMessage());
                mYsxLoginResultListener.onLoginResult(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String user_info = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(user_info);
                    // A non-zero Code is passed to the listener unchanged, together with the
                    // server's Message.
                    if (jsonObject.getInt("Code") != 0) {
                        mYsxLoginResultListener.onLoginResult(new LoginResult(jsonObject.getInt("Code"), jsonObject.getString("Message")));
                        Logcat.i("response", Httpurl.url_loginByPwd + " " + call.request().header("traceid") + " " + jsonObject);
                        return;
                    }
                    // The order is required. parseUser generates imPwdKey and encrypts IMPwd,
                    // saveIMSDKPassword fills mSDKPwd, and only then can getImPwd decrypt and
                    // sdkLogin use the password.
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    mYSXUser = parseUser(data);
                    saveIMSDKPassword(mYSXUser.getUserId(),  mYSXUser.getEnterpriseId());
                    // getInstance returns this same singleton, so user is the mYSXUser that was
                    // just set.
                    YSXSdk ysxSdk = YSXSdk.getInstance();
                    YSXUser user = ysxSdk.getYSXuser();
                    String impwd = ysxSdk.getImPwd(user.getIMPwd());
                    // sdkLogin reports to the listener itself, so on success the listener hears
                    // from there rather than from this callback.
                    sdkLogin();
                    // IM login is attempted only when an IM config was set, and it runs whatever
                    // sdkLogin reported.
                    if (ysxImConfig != null) {
                        IMSdkUtil.getInstance().loginHuanXin(user.getIMId(), impwd, ysxImConfig.getImConnectionListener(), ysxImConfig.getImMessageListener());
                    }
                    // 用户数据含登录凭证，只记录返回码
                    Logcat.i("response", Httpurl.url_loginByPwd + " " + call.request().header("traceid") + " " + jsonObject.optInt("Code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a missing Code, Message or Data field, is reported as
                    // code 500.
                    mYsxLoginResultListener.onLoginResult(new LoginResult(500, e.getMessage()));
                }
            }
        });
    }

    /**
     * Derives the meeting-SDK password by taking the MD5 of id concatenated with companyid,
     * keeping its first 20 characters and lower-casing them. For example, id "7" and companyid "3"
     * hash the string "73". substring(0, 20) requires the MD5 string to be at least 20 characters
     * long.
     */
    private void saveIMSDKPassword(String id, String companyid) {
        String googlepwd = Sign.getMD5Str(id + companyid).substring(0, 20);
        if (!StringUtil.isEmptyOrNull(googlepwd)) {
            mSDKPwd = googlepwd.toLowerCase();
        }
    }

    /**
     * 登出
     */
    public void sdkLogout() {
        // Logs out of IM (when configured) and of ZoomSDK first. Only when a user was parsed does
        // it also notify the server, and the server's reply is only logged.
        Logcat.i("action", "sdkLogout");
        if (ysxImConfig != null) {
            IMSdkUtil.getInstance().logoutIm();
        }
        zmsdk.logoutZoom();
        if (mYSXUser == null)
            return;
        // A fresh OkHttpClient is built for each logout instead of going through OkHttpManage.
        OkHttpClient client = new OkHttpClient();

        FormBody form = new FormBody.Builder()
                .add("Ticket", mYSXUser.getToken())
                .add("UserId", mYSXUser.getUserId())
                .add("Device", "Android")
                .add("Token", "Token")
                .build();
        Request request = new Request.Builder()
                .url(Httpurl.url_logout)
                .post(form)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logcat.i("response", Httpurl.url_logout + "onfailer " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String loginResult = response.body().string();
                Logcat.i("response", Httpurl.url_logout + " " + call.request().header("traceid") + " " + loginResult);


            }
        });
    }


    /**
     * 使用token登录SDK和IM
     */
    public void loginByToken(String ysxToken, String appKey, String appSecret, YSXLoginResultListener listener) {
        // As in loginTask, invalid arguments return without calling the listener.
        if (StringUtil.isEmptyOrNull(ysxToken) || StringUtil.isEmptyOrNull(appKey)
                || StringUtil.isEmptyOrNull(appSecret) || listener == null) {
            Logcat.i("action", "loginByToken params can not be null or empty");
            return;
        }
        Logcat.i("params", StringUtil.isEmptyOrNull(ysxToken) + " " +
                StringUtil.isEmptyOrNull(appKey) + " "
                + StringUtil.isEmptyOrNull(appSecret) + " ");
        mYsxLoginResultListener = listener;
        getUserByToken(ysxToken, appKey, appSecret);

    }

    private void getUserByToken(String ysxToken, String appKey, String appSecret) {
        // Lang is the locale of mContext's configuration as text, for example "zh_CN", so an init
        // call must have set mContext first.
        String lang = mContext.getResources().getConfiguration().locale.toString();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).build();
        String time = System.currentTimeMillis() + "";
        // appKey + 1 concatenates as text because the left operand is a String. So appKey "k",
        // token "tok" and time "t" give the inner input "k1tokt". The rest mirrors the
        // password-login signature.
        String sign = Sign.getMD5Str(Sign.getMD5Str(appKey + 1 + ysxToken + time).toLowerCase() + appSecret).toLowerCase();
        HashMap<String, Object> value = new HashMap<>();
        value.put("Token", ysxToken);
        value.put("Sign", sign);
        value.put("OS", Build.VERSION.RELEASE + "|" + Build.MODEL + "|" + Build.BRAND);
        value.put("APPKey", appKey);
        value.put("Version", VERSIONNAME);
        value.put("Device", "1");
        value.put("DeviceUUID", PhoneCardUtils.getDeviceId(mContext));
        value.put("Timestamp", time);
        value.put("Lang", lang);
        OkHttpManage.getInstance().baseHttpRequest(Httpurl.url_loginByToken, value, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                mYsxLoginResultListener.onLoginResult(new LoginResult(500, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String user_info = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(user_info);
                    // 返回数据含登录凭证，只记录返回码
                    Logcat.i("response", Httpurl.url_loginByToken + " " + call.request().header("traceid") + " " + jsonObject.optInt("Code"));
                    if (jsonObject.getInt("Code") != 0) {
                        mYsxLoginResultListener.onLoginResult(new LoginResult(jsonObject.getInt("Code"), jsonObject.getString("Message")));
                        return;
                    }
                    // Follows the same sequence as the password login: parse the user (which
                    // creates a new DES key), derive mSDKPwd, decrypt the IM password, run
                    // sdkLogin, then log in to IM if configured.
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    mYSXUser = parseUser(data);
                    saveIMSDKPassword(mYSXUser.getUserId(), mYSXUser.getEnterpriseId());
                    YSXSdk ysxSdk = YSXSdk.getInstance();
                    YSXUser user = ysxSdk.getYSXuser();
                    String impwd = ysxSdk.getImPwd(user.getIMPwd());
                    sdkLogin();
                    if (ysxImConfig != null)
                        IMSdkUtil.getInstance().loginHuanXin(user.getIMId(), impwd, ysxImConfig.getImConnectionListener(), ysxImConfig.getImMessageListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                    mYsxLoginResultListener.onLoginResult(new LoginResult(500, e.getMessage()));
                }
            }
        });
    }


    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }


    private List<SipDeviceInfo> parseSipInfo(String value) {
        if (StringUtil.isEmptyOrNull(value))
            return null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            List<SipDeviceInfo> listDevices = new ArrayList<>();
            long MeetingNo = 0;
            String SendTime = "";
            if (jsonObject.has("MeetingNo")) {
                MeetingNo = jsonObject.getLong("MeetingNo");
            }
            if (jsonObject.has("SendTime")) {
                SendTime = jsonObject.getString("SendTime");
            }
            if (jsonObject.has("Devices")) {
                JSONArray devices = jsonObject.getJSONArray("Devices");
                for (int j = 0; j < devices.length(); j++) {
                    JSONObject deviceinfo = devices.getJSONObject(j);
                    if (deviceinfo == null)
                        continue;
                    int Devicetype = 0;
                    String IP = "";
                    if (deviceinfo.has("DeviceType")) {
                        Devicetype = deviceinfo.getInt("DeviceType");
                    }
                    if (deviceinfo.has("IP")) {
                        IP = deviceinfo.getString("IP");
                    }
                    SipDeviceInfo sipDeviceInfo = new SipDeviceInfo();
                    sipDeviceInfo.setMeetingNo(MeetingNo);
                    sipDeviceInfo.setSendTime(SendTime);
                    sipDeviceInfo.setDeviceType(Devicetype);
                    sipDeviceInfo.setIp(IP);

                    listDevices.add(sipDeviceInfo);
                }
            }
            return listDevices;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fields missing from the reply keep YSXUser's defaults, and any exception makes the method
     * return null. It also sets IsLimitNumber on the SDK, regenerates the static imPwdKey, and
     * hands the user to AppUtil before returning.
     */
    private YSXUser parseUser(JSONObject jsonObject) {
        try {
            YSXUser ysxUser = new YSXUser();

            if (jsonObject.has("UserId")) {
                ysxUser.setUserId(jsonObject.getString("UserId"));
            }
            if (jsonObject.has("Email")) {
                ysxUser.setEmail(jsonObject.getString("Email"));
            }
            if (jsonObject.has("IMId")) {
                ysxUser.setIMId(jsonObject.getString("IMId"));
            }
            if (jsonObject.has("EnterpriseId")) {
                ysxUser.setEnterpriseId(jsonObject.getString("EnterpriseId"));
            }
            if (jsonObject.has("UserName")) {
                ysxUser.setUserName(jsonObject.getString("UserName"));
            }
            if (jsonObject.has("Token")) {
                ysxUser.setToken(jsonObject.getString("Token"));
            }
            if (jsonObject.has("Expires")) {
                ysxUser.setExpires(jsonObject.getInt("Expires"));
            }
            if (jsonObject.has("IsTrial")) {
                ysxUser.setTrial(jsonObject.getBoolean("IsTrial"));
            }
            if (jsonObject.has("IsLimitNumber")) {
                IsLimitNumber = jsonObject.getBoolean("IsLimitNumber");
            }

            // The IM password is the same 20-character MD5 prefix that saveIMSDKPassword uses, but
            // not lower-cased, and it is stored DES-encrypted under the new key. IMPwd is left
            // unset if the encryption yields an empty string.
            imPwdKey = DesUtil.generateKey();
            String impwde = DesUtil.encryptDES(Sign.getMD5Str(ysxUser.getUserId() + ysxUser.getEnterpriseId()).substring(0, 20), imPwdKey);
            if (!StringUtil.isEmptyOrNull(impwde)) {
                ysxUser.setIMPwd(impwde);
            }

            AppUtil.getInstance().saveYSXUser(ysxUser);
            return ysxUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Decrypts with the current imPwdKey. Any failure is caught and an empty string is returned,
     * which is then passed to the IM login unchanged.
     */
    private  String getImPwd(String impwd){
        String imPass = "";
        try {
            imPass = DesUtil.decryptDES(impwd, imPwdKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imPass;
    }
    /**
     * Always returns an IMServer, possibly without an AppKey. When the key is present it is also
     * saved in preferences under IM_APPKEY.
     */
    private IMServer parseImServer(JSONObject jsonObject) {
        IMServer mConfig = new IMServer();
        try {
            if (jsonObject.has("AppKey")) {
                mConfig.setAppKey(jsonObject.getString("AppKey"));
                PreferenceUtil.saveStringValue("IM_APPKEY", jsonObject.getString("AppKey"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mConfig;
    }

    /**
     * Reports to mYsxLoginResultListener on every branch: 102 when ZoomSDK is not initialised, 6
     * when the reply had no email or no derived password, otherwise 0. The 0 is sent before
     * loginWithZoom starts, so the ZoomSDK outcome arrives separately through
     * onZoomSDKLoginResult. Every result carries the user's Token.
     */
    private void sdkLogin() {

        if (!isInitialized()) {
            mYsxLoginResultListener.onLoginResult(new LoginResult(102, "成功", mYSXUser.getToken()));
            return;
        }
        if (mYSXUser.getEmail() == null || mYSXUser.getEmail().length() == 0
                || mSDKPwd == null || mSDKPwd.length() == 0) {
            mYsxLoginResultListener.onLoginResult(new LoginResult(6, "无效的邮箱或密码", mYSXUser.getToken()));
            return;
        }
        mYsxLoginResultListener.onLoginResult(new LoginResult(0, "成功", mYSXUser.getToken()));
        zmsdk.loginWithZoom(mYSXUser.getEmail(), mSDKPwd);
    }


    public YSXUser getYSXuser() {
        return mYSXUser;
    }

    // 登录返回的 IsLimitNumber 标志
    public boolean isLimitNumber(){
        return IsLimitNumber;
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = appContext.getPackageName();
        ActivityManager manager = (ActivityManager) appContext.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }


    /**
     * Posts an empty parameter map. A reply with Data marks IS_IM_PRIVATESERVER true and parses
     * mImserver; a reply without Data marks it false and leaves mImserver unchanged. Transport
     * errors are only logged, and in that case this path never initialises IM.
     */
    private void getConfigIntIm(final Context context) {
        HashMap<String, Object> value = new HashMap<>();
        OkHttpManage.getInstance().baseHttpRequest(Httpurl.url_getconfig, value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logcat.w("response", Httpurl.url_getconfig + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logcat.i("response", Httpurl.url_getconfig + " " + call.request().header("traceid") + " " + result);
                try {
                    JSONObject resultOding = new JSONObject(result);
                    if(resultOding.has("Data")){
                        PreferenceUtil.saveBooleanValue("IS_IM_PRIVATESERVER",true);
                        JSONObject data = resultOding.getJSONObject("Data");
                        mImserver = parseImServer(data);
                    }else {
                        PreferenceUtil.saveBooleanValue("IS_IM_PRIVATESERVER",false);
                    }
                    // Any exception from IM initialisation is caught and printed here, so it never
                    // escapes the HTTP callback. IM receives a null server if no config has ever
                    // been parsed.
                    try {
                        if (ysxImConfig != null) {
                            IMSdkUtil.getInstance().initIM(appContext, context, ysxImConfig.getImOflineLinePushConfig(),getConfig());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @return 是否有原始数据许可
     */
    public boolean hasRawDataLicense() {
        // Queries ZoomSDK.getInstance() directly, with no initialisation check.
        return ZoomSDK.getInstance().hasRawDataLicense();
    }

    /**
     * The same constant is sent as Version in both login requests.
     */
    public String getVersion() {
        return VERSIONNAME;
    }
}
