package com.lib;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galnelio.oa.Cloudsd;

/**
 * Base of the app's screens. It opens the local store, loads the stored login into Cloudsd
 * (unless the subclass set cloudsd first, as the login screen does), then calls initCreate.
 * Server replies sent to myhandler arrive in handleCallback with their "result" text.
 */
public abstract class RockActivity extends AppCompatActivity {

    private static int startedCount;

    protected Activity mActivity;
    protected Application mApplication;
    protected SqliteClass Sqlite;
    protected String appnum;
    protected TextView msgview;
    protected boolean cloudsd = false;
    protected ProgressDialog dialogCloudsd;

    protected Handler myhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            handleCallback(msg, result == null ? "" : result);
        }
    };

    protected View.OnClickListener OnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mApplication = getApplication();
        Sqlite = new SqliteClass(this);
        appnum = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        dialogCloudsd = new ProgressDialog(this);
        dialogCloudsd.setMessage("加载中...");
        Cloudsd.APIURL = Sqlite.getOption("apiurl", Cloudsd.APIURL);
        if (!cloudsd) {
            Cloudsd.adminid = Sqlite.getOption("adminid");
            Cloudsd.admintoken = Sqlite.getOption("admintoken");
            Cloudsd.adminname = Sqlite.getOption("adminname");
            Cloudsd.adminmap = Json.getJsonObject(Sqlite.getOption("adminjson"));
        }
        initCreate();
    }

    protected void initCreate() {
    }

    protected abstract void handleCallback(Message msg, String result);

    protected void ViewClick(View v) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
    }

    @Override
    protected void onDestroy() {
        if (dialogCloudsd.isShowing()) dialogCloudsd.dismiss();
        Sqlite.close();
        super.onDestroy();
    }

    /** True when none of the app's screens is started. */
    public static boolean isProcInBackground() {
        return startedCount <= 0;
    }

    protected void msgerror(String text) {
        msgtishi(text, "#ff0000", 0);
    }

    protected void msgtishi(String text) {
        msgtishi(text, "#1389D3", 0);
    }

    /** Shows text in msgview (for seconds, when more than 0), or as a toast when there is none. */
    protected void msgtishi(String text, String color, int seconds) {
        if (msgview == null) {
            if (!Rock.isEmpt(text)) Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }
        final TextView view = msgview;
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setVisibility(View.VISIBLE);
        if (seconds > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, seconds * 1000L);
        }
    }

    protected void startSimpleActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void startSimpleActivity(Class<?> cls, int flags) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(flags);
        startActivity(intent);
    }
}
