package com.galnelio.oa;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.Jiami;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockActivity;

import java.util.Map;

/**
 * Login by form, opened from the login screen with extra loginType: "pwd" (account and password,
 * login/check) or "sms" (mobile and the code sent by login/getyzm, login/yzmlogin). A login that
 * passes stores the session as the one-tap login does and opens IndexActivity.
 */
public class LoginActivity extends RockActivity {

    private static final int WHAT_LOGIN = 1, WHAT_YZM = 2;
    private boolean sms;
    private EditText userobj, passobj;
    private Button btnobj;

    @Override
    protected void initCreate() {
        setContentView(R.layout.activity_login);
        sms = "sms".equals(getIntent().getStringExtra("loginType"));
        msgview = (TextView) findViewById(R.id.msg);
        userobj = (EditText) findViewById(R.id.user);
        passobj = (EditText) findViewById(R.id.pass);
        btnobj = (Button) findViewById(R.id.loginbtn);
        ((TextView) findViewById(R.id.title)).setText(sms ? R.string.home_sms_login : R.string.home_pwd_login);
        userobj.setHint(sms ? "手机号" : "帐号");
        passobj.setHint(sms ? "验证码" : "密码");
        if (!sms) {
            passobj.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            findViewById(R.id.yzmbtn).setVisibility(View.GONE);
        }
        userobj.setText(Sqlite.getOption("jizhuuser"));
        findViewById(R.id.back).setOnClickListener(OnViewClickListener);
        findViewById(R.id.yzmbtn).setOnClickListener(OnViewClickListener);
        btnobj.setOnClickListener(OnViewClickListener);
    }

    @Override
    protected void ViewClick(View v) {
        String user = userobj.getText().toString().trim();
        String pass = passobj.getText().toString().trim();
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.yzmbtn) {
            if (user.length() != 11) {
                msgerror("请输入11位手机号");
                return;
            }
            new Cloudsd().ajaxpost("login", "getyzm", new String[]{"mobile", user, "device", Cloudsd.device}, myhandler, WHAT_YZM);
        } else if (v.getId() == R.id.loginbtn) {
            if (Rock.isEmpt(user) || Rock.isEmpt(pass)) {
                msgerror(sms ? "请输入手机号和验证码" : "请输入帐号和密码");
                return;
            }
            btnobj.setText("登录中...");
            Sqlite.setOption("jizhuuser", user);
            if (sms) {
                new Cloudsd().ajaxpost("login", "yzmlogin", new String[]{"mobile", user, "yzm", pass, "ltype", "1"}, myhandler, WHAT_LOGIN);
            } else {
                new Cloudsd().ajaxpost("login", "check", new String[]{"user", user, "pass", Jiami.md5(pass), "ltype", "0"}, myhandler, WHAT_LOGIN);
            }
        }
    }

    @Override
    protected void handleCallback(Message msg, String neirong) {
        if (msg.what == WHAT_YZM) {
            if (msg.arg1 == 1) msgtishi("验证码已发送");
            else msgerror(neirong);
            return;
        }
        if (msg.arg1 == 0) {
            btnobj.setText("登　录");
            msgerror(neirong);
            return;
        }
        Map<String, String> hashMap = Json.getJsonObject(neirong);
        if (!Rock.equals(hashMap.get("uid"), Sqlite.getOption("adminoldid"))) Sqlite.clearalltable();
        Sqlite.setOption("adminid", hashMap.get("uid"));
        Sqlite.setOption("adminoldid", hashMap.get("uid"));
        Sqlite.setOption("adminname", hashMap.get("name"));
        Sqlite.setOption("adminface", hashMap.get("face"));
        Sqlite.setOption("admintoken", hashMap.get("token"));
        Sqlite.setOption("apptitle", hashMap.get("title"));
        Sqlite.setOption("adminjson", neirong);
        startSimpleActivity(IndexActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }
}
