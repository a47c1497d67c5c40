/*
 * Receives calls from page JavaScript through the @JavascriptInterface methods. Each payload is
 * URL-decoded and passed to an Android Handler as a message with what=1 and the string in obj, so
 * handling runs on the handler's thread. callFromH5 forwards one payload, while
 * callFromH5WithQueue splits a JSON array and forwards each object on its own. A static flag,
 * readable from the page, reports whether the page should print its logs.
 */
package com.galtaria.qaqc.nqdt.bridge;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BridgeJavascriptInterface {
    public Handler handler;
    /**
     * Static, so the value is shared by every instance and every page.
     */
    public static boolean isPrintH5Log;

    public BridgeJavascriptInterface(Handler handler) {
        this.handler = handler;
    }

    private void sendMsgFromH5(String data) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = data;

        BridgeLogger.d("chromium", "sendMsgFromH5 ---> data: " + data);
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            BridgeLogger.d("chromium", "sendMsgFromH5 ---> handler == null");
        }

    }

    /**
     * H5是否打印log
     *
     * @param isPrintH5Log
     */
    public static void setIsPrintH5Log(boolean isPrintH5Log) {
        BridgeJavascriptInterface.isPrintH5Log = isPrintH5Log;
    }

    /**
     * S-->C
     *
     * @param data h5发来的数据
     */
    @JavascriptInterface
    public void callFromH5(String data) {
        if (handler == null) {
            return;
        }
        try {
            // If decoding fails, the raw string is still forwarded.
            data = URLDecoder.decode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BridgeLogger.d("chromium", "callFromH5 ---> data: " + data);
        sendMsgFromH5(data);

    }

    @JavascriptInterface
    public void callFromH5WithQueue(String data) {
        if (handler == null) {
            return;
        }
        try {
            data = URLDecoder.decode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BridgeLogger.d("chromium", "callFromH5WithQueue ---> data: " + data);
        try {
            // Elements that are not objects are skipped. For example, [{"a":1},"x",{"b":2}] sends
            // two messages. If parsing fails, nothing is sent.
            JSONArray reqQueue = new JSONArray(data);
            for (int index = 0; index < reqQueue.length(); index++) {
                JSONObject req = reqQueue.optJSONObject(index);
                if (req != null) {
                    sendMsgFromH5(req.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean isPrintH5Log() {
        return isPrintH5Log;
    }

}
