/*
 * Stand-in for the meeting SDK (video meetings and their sign-in), which can't be had here. It runs
 * in the process and has no video. It verifies the app (its key and secret, or a JWT signed HS256
 * with the app's secret and not expired) and signs meeting accounts in (email and password) against
 * the apps and meeting accounts that the YSX private cloud registers: the YSX server stand-in's data
 * (stubs/ysxserver-data: apps.json, users.json; system property ysxserver.data names another
 * folder). The last sign-in is kept for tryAutoLoginZoom, which checks it again. Results reach the
 * listeners on the main thread. Its result codes: 0 done; 1 not initialised; 2 app key, secret or
 * token refused; 3 email or password refused; 4 no kept sign-in.
 */
package us.zoom.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ZoomSDK {

    private static final int OK = 0, NOT_INITIALIZED = 1, APP_REFUSED = 2, LOGIN_REFUSED = 3, NO_KEPT_LOGIN = 4;
    private static final String KEY_APP_KEY = "zm_last_verified_app_key";
    private static final String KEY_APP_SECRET = "zm_last_verified_app_secret";
    private static final String KEY_APP_VERIFIED = "zm_is_app_verified";

    private static ZoomSDK instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ZoomSDKAuthenticationListener> authListeners = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;
    private JsonObject app;
    private String domain;
    private Locale locale;
    private volatile boolean loggedIn;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return app != null;
    }

    public void initialize(Context context, String appKey, String appSecret, String domain, boolean autoRetry,
                           ZoomSDKInitializeListener listener, boolean enableLog) {
        JsonObject found = findApp(appKey);
        finishInit(context, found != null && found.get("appSecret").getAsString().equals(appSecret) ? found : null,
                domain, listener);
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        finishInit(context, verifyJwt(params.jwtToken), params.domain, listener);
    }

    private void finishInit(Context context, JsonObject verified, String domain, final ZoomSDKInitializeListener listener) {
        prefs = context.getSharedPreferences("zoom_sdk", Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_APP_VERIFIED, String.valueOf(verified != null)).apply();
        if (verified != null) {
            prefs.edit().putString(KEY_APP_KEY, verified.get("appKey").getAsString())
                    .putString(KEY_APP_SECRET, verified.get("appSecret").getAsString()).apply();
            this.domain = domain;
            this.app = verified;
        }
        final int result = verified != null ? OK : APP_REFUSED;
        main.post(() -> listener.onZoomSDKInitializeResult(result, 0));
    }

    /** The app whose secret signed the token (header.payload.signature, HS256), if not expired. */
    private JsonObject verifyJwt(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3) return null;
        try {
            JsonObject payload = JsonParser.parseString(new String(Base64.decode(parts[1], Base64.URL_SAFE),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject found = payload.has("appKey") ? findApp(payload.get("appKey").getAsString()) : null;
            if (found == null || !payload.has("exp") || payload.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
                return null;
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(found.get("appSecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(sign, Base64.decode(parts[2], Base64.URL_SAFE)) ? found : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        if (!authListeners.contains(listener)) authListeners.add(listener);
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authListeners.remove(listener);
    }

    /** Meetings need Android 5.0 or later. */
    public boolean isDeviceSupported(Context context) {
        return Build.VERSION.SDK_INT >= 21;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int loginWithZoom(String email, String password) {
        if (!isInitialized()) return NOT_INITIALIZED;
        boolean ok = findAccount(email, password);
        if (ok) {
            prefs.edit().putString("zm_login_email", email).putString("zm_login_password", password).apply();
        }
        loggedIn = ok;
        final int result = ok ? OK : LOGIN_REFUSED;
        main.post(() -> {
            for (ZoomSDKAuthenticationListener l : authListeners) l.onZoomSDKLoginResult(result);
        });
        return OK;
    }

    /** Signs the kept account in again; the result reaches the listeners. */
    public int tryAutoLoginZoom() {
        if (!isInitialized()) return NOT_INITIALIZED;
        String email = prefs.getString("zm_login_email", null);
        if (email == null) return NO_KEPT_LOGIN;
        return loginWithZoom(email, prefs.getString("zm_login_password", ""));
    }

    public boolean logoutZoom() {
        if (!loggedIn) return false;
        loggedIn = false;
        prefs.edit().remove("zm_login_email").remove("zm_login_password").apply();
        main.post(() -> {
            for (ZoomSDKAuthenticationListener l : authListeners) l.onZoomSDKLogoutResult(OK);
        });
        return true;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setSdkLocale(Context context, Locale locale) {
        this.locale = locale;
    }

    public Locale getSdkLocale(Context context) {
        return locale != null ? locale : context.getResources().getConfiguration().getLocales().get(0);
    }

    public boolean setDropBoxAppKeyPair(Context context, String appKey, String appSecret) {
        return keep("dropbox", appKey, appSecret);
    }

    public boolean setOneDriveClientId(Context context, String clientId) {
        return keep("onedrive", clientId, "");
    }

    public boolean setBoxAppKeyPair(Context context, String appKey, String appSecret) {
        return keep("box", appKey, appSecret);
    }

    public boolean setGoogleDriveInfo(Context context, String clientId, String clientSecret) {
        return keep("googledrive", clientId, clientSecret);
    }

    private boolean keep(String drive, String id, String secret) {
        if (prefs == null || id == null || id.isEmpty() || secret == null) return false;
        prefs.edit().putString("zm_" + drive + "_id", id).putString("zm_" + drive + "_secret", secret).apply();
        return true;
    }

    public String getPreferenceKeyLastVerifiedAppSecret() {
        return KEY_APP_SECRET;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        return KEY_APP_KEY;
    }

    public String getPreferenceKeyIsAppVerified() {
        return KEY_APP_VERIFIED;
    }

    /** Raw video/audio data needs the app's licence for it. */
    public boolean hasRawDataLicense() {
        return app != null && app.has("rawData") && app.get("rawData").getAsBoolean();
    }

    private static JsonObject findApp(String appKey) {
        for (JsonElement e : table("apps")) {
            if (e.getAsJsonObject().get("appKey").getAsString().equals(appKey)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean findAccount(String email, String password) {
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("Email").getAsString().equals(email) && u.get("meetingPassword").getAsString().equals(password)) return true;
        }
        return false;
    }

    private static Iterable<JsonElement> table(String name) {
        File f = new File(System.getProperty("ysxserver.data", "stubs/ysxserver-data"), name + ".json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("meeting SDK stand-in data: " + f, e);
        }
    }
}
