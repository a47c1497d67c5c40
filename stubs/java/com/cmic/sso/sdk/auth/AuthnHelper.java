/*
 * Stand-in for the one-tap login SDK (com.cmic.sso.sdk, a mobile operator's sign-in service that
 * can't be had here): a plain replacement that lets the login screen run. The number is the
 * phone's own line (TelephonyManager); pre-login answers it masked, and the token it issues
 * carries the number, the app id and the time (Base64 of "number:appId:millis"), which the OA
 * server stand-in reads back in login/uniTokenValidate. Answers come on a worker thread, as the
 * SDK's do; resultCode 103000 is success.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class AuthnHelper {

    private static AuthnHelper instance;
    private Context context;
    private String appId = "";

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) instance = new AuthnHelper(context);
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void init(String appId, String appKey) {
        this.appId = appId;
    }

    public void setTimeOut(int millis) {
    }

    /** Pre-login: the number of this phone, masked ("securityphone"). */
    public void umcLoginPre(int timeout, final TokenListener listener) {
        answer(listener, false);
    }

    /** The login token for this phone's number. */
    public void getTokenImp(String authType, final TokenListener listener) {
        answer(listener, true);
    }

    private void answer(final TokenListener listener, final boolean token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject r = new JSONObject();
                try {
                    String number = line();
                    if (number.length() != 11) {
                        r.put("resultCode", "200010");
                        r.put("resultDesc", "预取号失败：无法识别本机号码");
                    } else {
                        r.put("resultCode", "103000");
                        r.put("resultDesc", "成功");
                        if (token) {
                            String raw = number + ":" + appId + ":" + System.currentTimeMillis();
                            r.put("token", Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                        } else {
                            r.put("securityphone", number.substring(0, 3) + "****" + number.substring(7));
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onGetTokenComplete(r);
            }
        }).start();
    }

    private String line() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm.getLine1Number();
            if (n == null) return "";
            n = n.replaceAll("[^0-9]", "");
            return n.length() > 11 ? n.substring(n.length() - 11) : n;
        } catch (SecurityException e) {
            return "";
        }
    }
}
