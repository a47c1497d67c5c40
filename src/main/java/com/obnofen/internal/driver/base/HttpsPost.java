/*
 * Sends a text body to a URL by HTTPS POST and returns the response body as bytes, or an empty
 * array on any failure. Each call first installs a fresh process-wide default TLS socket factory,
 * then opens the connection, adds device and SDK headers from DeviceTool and MapCore, writes the
 * body, and reads the reply through HttpTool.
 */
package com.obnofen.internal.driver.base;

import android.util.Log;

import com.obnofen.internal.mapcore.MapCore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpsPost {
    // 获得SSLContext 
    public static SSLContext getSSLContext() throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Passing null key and trust managers makes the context use the platform's default
        // installed ones.
        ctx.init(null, null, new SecureRandom());
        return ctx;
    }

    // 初始化HttpsURLConnection 
    public static void initHttpsURLConnection() throws Exception {
        SSLContext sslContext = null;
        try {
            // Only GeneralSecurityException is caught here; any other exception from getSSLContext
            // goes up to post, which logs it and returns the empty array.
            sslContext = getSSLContext();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        if (null != sslContext) {
            // This changes the default for every HttpsURLConnection opened afterwards in the
            // process, not just the one post is about to open.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
    }

    public static byte[] post(String url, String postContent, String city) {
        // Stays empty on a non-200 reply or any exception, so callers cannot tell a failure from
        // an empty 200 body.
        byte[] byContent = new byte[0];
        OutputStream os = null;
        try {
            HttpsPost.initHttpsURLConnection();

            HttpsURLConnection conn = (HttpsURLConnection)(new URL(url)).openConnection();
            conn.setRequestMethod("POST");
            // Connect fails after 3 seconds and each read after 10 seconds; either timeout
            // surfaces as an IOException and yields the empty array.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-type", "text/plain;charset=utf-8");
            conn.addRequestProperty("User-NetType", DeviceTool.GetNetworkType());
            conn.addRequestProperty("User-Version", MapCore.getSDKVersion());
            conn.addRequestProperty("User-Imei", DeviceTool.getIMEI());
            conn.addRequestProperty("User-Imsi", DeviceTool.getIMSI());
            conn.addRequestProperty("DeviceId", DeviceTool.getAndroidId());
            // The city header is added only when a city is given.
            if(city != null){
                conn.addRequestProperty("city", city);
            }

            os = conn.getOutputStream();
            if(os != null){
                Log.i("download", "https post write");
                // String.getBytes() here encodes with the platform default charset.
                os.write(postContent.getBytes());
                os.flush();
                os.close();
            }

            // Reading the status code completes the request; any status but exactly 200, including
            // other 2xx codes, takes the error branch.
            int code = conn.getResponseCode();
            if(code == 200) {
                byContent = HttpTool.readFromInputStream(conn.getInputStream(), conn.getContentEncoding());
            } else {
                // the error body is only logged; an empty array is returned
                byte[] byError = HttpTool.readFromInputStream(conn.getErrorStream(), conn.getContentEncoding());
                String strErr = "Https Post Code=" + code + "!Error="
                        +  new String(byError, "UTF-8");
                Log.e("download", strErr);
            }

            // Reached only when nothing above threw.
            conn.disconnect();
        } catch (MalformedURLException e) {
            Log.e("download","https post MalformedURLException:" + Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("download","https post IOException:" + Log.getStackTraceString(e));
        } catch (Exception e){
            Log.e("download","https post Exception:" + Log.getStackTraceString(e));
        }
        return byContent;
    }
}
