package com.galnelio.oa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lib.RockHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The login state and the OA server calls. APIURL is the server's root (Sqlite option apiurl);
 * module/action calls go to APIURL + "api.php?m=..&a=..", which answers an envelope
 * {"success", "code", "msg", "data"}.
 *
 * Replies reach the handler as a Message with data "result":
 * - ajaxget/ajaxpost(m, a, ..): arg1 = 1 and result = data when success, else arg1 = 0 and
 *   result = msg; the data of a success is also kept in interajaxresult. An action that asks
 *   for the plain ajax answer ("&ajaxbool=true") gets arg1 = the envelope's code and the whole
 *   envelope as result.
 * - ajaxpost(url, ..) to a full URL: arg1 = the HTTP status, result = the body.
 */
public class Cloudsd {

    public static String APIURL = "https://oa.company.example/";
    public static String adminid = "";
    public static String admintoken = "";
    public static String adminname = "";
    public static Map<String, String> adminmap = new HashMap<>();
    public static String device = "";
    public static String interajaxresult = "";
    public static String nowagentnum = "";
    public static String nowagentname = "";
    public static String recechatname = "";
    public static String recechattype = "";
    public static String recechatid = "";

    public static String getapiurl(String m, String a) {
        return APIURL + "api.php?m=" + m + "&a=" + a + "&adminid=" + adminid + "&token=" + admintoken
                + "&device=" + device + "&cfrom=appandroid";
    }

    public static String geturl(String url) {
        if (url == null) return APIURL;
        return url.startsWith("http") ? url : APIURL + url;
    }

    public static void startActivity(Context context, Class<?> cls, String name, String url, Intent intent) {
        intent.setClass(context, cls);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void clearlogin() {
        adminid = "";
        admintoken = "";
        adminname = "";
        adminmap = new HashMap<>();
    }

    private static final String[] TAG_SERVICES = {"com.galnelio.oa.SdkService", "com.galnelio.oa.NutSdkService"};

    /** Starts the background tag services that run while a user is logged in (the home screen). */
    public static void startService(Context context) {
        for (String name : TAG_SERVICES) {
            context.startService(new Intent().setClassName(context, name));
        }
    }

    /** Stops the background tag services that run while a user is logged in. */
    public static void stopService(Context context) {
        for (String name : TAG_SERVICES) {
            context.stopService(new Intent().setClassName(context, name));
        }
    }

    public void ajaxget(String m, String a, Handler handler, int what) {
        ajaxget(m, a, null, handler, what);
    }

    public void ajaxget(String m, String a, String query, Handler handler, int what) {
        String url = getapiurl(m, a) + (query == null || query.isEmpty() ? "" : "&" + query);
        call(url, null, a != null && a.contains("ajaxbool=true"), handler, what);
    }

    public void ajaxpost(String m, String a, String[] params, Handler handler, int what) {
        call(getapiurl(m, a), form(params), a != null && a.contains("ajaxbool=true"), handler, what);
    }

    public void ajaxpost(final String url, final String[] params, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] status = new int[1];
                String body = request(url, form(params), status);
                RockHttp.reply(handler, what, status[0], body);
            }
        }).start();
    }

    private void call(final String url, final String post, final boolean ajax, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] status = new int[1];
                String body = request(url, post, status);
                int arg1 = 0;
                String result;
                try {
                    JSONObject envelope = new JSONObject(body);
                    if (ajax) {
                        arg1 = envelope.optInt("code");
                        result = body;
                    } else if (envelope.optBoolean("success")) {
                        arg1 = 1;
                        result = envelope.isNull("data") ? "" : envelope.get("data").toString();
                        interajaxresult = result;
                    } else {
                        result = envelope.optString("msg");
                    }
                } catch (JSONException e) {
                    result = body;
                }
                RockHttp.reply(handler, what, arg1, result);
            }
        }).start();
    }

    /** GET (post == null) or form POST; status[0] gets the HTTP status, 0 when unreachable. */
    private static String request(String url, String post, int[] status) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(post.getBytes(StandardCharsets.UTF_8));
                }
            }
            status[0] = conn.getResponseCode();
            return RockHttp.readBody(conn);
        } catch (IOException e) {
            status[0] = 0;
            return "网络错误：" + e.getMessage();
        }
    }

    private static String form(String[] params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
