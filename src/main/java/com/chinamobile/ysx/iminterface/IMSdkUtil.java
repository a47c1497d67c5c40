package com.chinamobile.ysx.iminterface;

import android.app.Application;
import android.content.Context;

import com.chinamobile.ysx.YSXImConnectionListener;
import com.chinamobile.ysx.YSXImMessageListener;
import com.chinamobile.ysx.YSXImPushConfig;
import com.chinamobile.ysx.http.Httpurl;
import com.chinamobile.ysx.okhttp.Call;
import com.chinamobile.ysx.okhttp.Callback;
import com.chinamobile.ysx.okhttp.Response;
import com.chinamobile.ysx.utils.OkHttpManage;
import com.chinamobile.ysx.utils.logging.Logcat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * IM 服务：用 config 接口给的 AppKey 登录、登出 IM 服务
 */
public class IMSdkUtil {

    private static IMSdkUtil instance;
    private String appKey;
    private YSXImPushConfig pushConfig;
    private String imId;
    private YSXImMessageListener messageListener;

    public static synchronized IMSdkUtil getInstance() {
        if (instance == null) {
            instance = new IMSdkUtil();
        }
        return instance;
    }

    public void initIM(Application appContext, Context context, YSXImPushConfig pushConfig, IMServer server) {
        this.pushConfig = pushConfig;
        this.appKey = server == null ? null : server.getAppKey();
    }

    public void loginHuanXin(final String imId, String pwd, final YSXImConnectionListener connectionListener, YSXImMessageListener messageListener) {
        this.messageListener = messageListener;
        HashMap<String, Object> value = new HashMap<>();
        value.put("AppKey", appKey);
        value.put("UserName", imId);
        value.put("Password", pwd);
        OkHttpManage.getInstance().baseHttpRequest(Httpurl.url_imLogin, value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logcat.w("im", "login " + e.getMessage());
                connectionListener.onDisconnected(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int code = new JSONObject(response.body().string()).getInt("Code");
                    Logcat.i("im", "login " + code);
                    if (code == 0) {
                        IMSdkUtil.this.imId = imId;
                        connectionListener.onConnected();
                    } else {
                        connectionListener.onDisconnected(code);
                    }
                } catch (JSONException e) {
                    connectionListener.onDisconnected(-1);
                }
            }
        });
    }

    public void logoutIm() {
        if (imId == null) {
            return;
        }
        HashMap<String, Object> value = new HashMap<>();
        value.put("AppKey", appKey);
        value.put("UserName", imId);
        imId = null;
        OkHttpManage.getInstance().baseHttpRequest(Httpurl.url_imLogout, value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logcat.w("im", "logout " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logcat.i("im", "logout " + response.body().string());
            }
        });
    }
}
