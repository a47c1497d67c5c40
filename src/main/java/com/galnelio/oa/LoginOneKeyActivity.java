/*
 * Drives a phone-number one-key login screen. On start it loads the stored API URL and clears any
 * previous login. It then asks the server for "appinit" to choose between the password and SMS
 * fallbacks, and runs the carrier SDK prefetch to show the masked number. Pressing either login
 * button gets a carrier token, which the server exchanges via "uniTokenValidate" for an encrypted
 * msisdn; startLogin decrypts it and logincheck posts "freeLogin". Every server reply comes back
 * through myhandler to handleCallback, keyed by msg.what, and a successful login stores the
 * session in Sqlite and opens IndexActivity.
 */
package com.galnelio.oa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.galnelio.oa.utils.AesEncryptUtils;
import com.galnelio.oa.utils.DeviceInfoUtil;
import com.galnelio.oa.utils.ToastUtils;
import com.lib.Jiami;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockActivity;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOneKeyActivity extends RockActivity {
    /**
     * Both codes serve as msg.what for the server's token-validation reply, so handleCallback can
     * tell which button started the login and set type to "2" or "1".
     */
    public static final int CODE_UNITOKENVALIDATE_AI_LOGIN = 62210;
    public static final int CODE_UNITOKENVALIDATE_LOGIN = 62209;
    private String iv;
    private EditText userobj;
    private CheckBox ruleBox;
    private Button btnobj, btnobj1;
    /**
     * True while a freeLogin request is in flight; logincheck and setcog return early while it is
     * set, and the what 1 reply clears it.
     */
    private Boolean loginbool = false;
    private ImageView reflash;
    private TextView ruleBtn;
    private InputMethodManager mInputMethodManager;
    private ProgressBar progressBar;
    private String olduser = "", ltype = "0";
    private View pwdlogin, smslogin;
    /**
     * AES passphrase for the msisdn the server returns; deCodeAES turns it into a 16-byte key via
     * MD5.
     */
    String msisdnKey = "";
    /**
     * Which button began the current login, "1" for normal or "2" for smart-product;
     * handleCallback reads it to relabel the matching button after the reply.
     */
    String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited cloudsd flag is true only while super.onCreate runs and is reset right
        // after; it is set true again just before leaving for IndexActivity.
        cloudsd = true;
        super.onCreate(savedInstanceState);
        cloudsd = false;
        setContentView(R.layout.activity_login_one_key);
        msisdnKey = "YOUR_MSISDN_KEY";
        reflash = (ImageView) findViewById(R.id.reflash);

        findViewById(R.id.loginbtn).setOnClickListener(OnViewClickListener);
        findViewById(R.id.aibtn).setOnClickListener(OnViewClickListener);
        findViewById(R.id.cogbtn).setOnClickListener(OnViewClickListener);
        pwdlogin = findViewById(R.id.pwdlogin);
        pwdlogin.setOnClickListener(OnViewClickListener);
        smslogin = findViewById(R.id.smslogin);
        smslogin.setOnClickListener(OnViewClickListener);

        // Falls back to the current Cloudsd.APIURL when no "apiurl" option is saved, so a URL
        // saved through setcog wins on the next start.
        Cloudsd.APIURL = Sqlite.getOption("apiurl", Cloudsd.APIURL);
        Cloudsd.device = Jiami.md5(appnum);
        // 清除登录信息
        Cloudsd.clearlogin();

        msgview = (TextView) findViewById(R.id.msg);
        userobj = (EditText) findViewById(R.id.user);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        userobj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preLogin();
            }
        });
        reflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preLogin();
            }
        });

        // The remembered user shows only until preLogin's callback replaces the text with the
        // masked number or the SDK's error description.
        olduser = Sqlite.getOption("jizhuuser");
        userobj.setText(olduser);
        Cloudsd.stopService(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        btnobj = (Button) findViewById(R.id.loginbtn);
        btnobj1 = (Button) findViewById(R.id.aibtn);
        ruleBox = (CheckBox) findViewById(R.id.ruleBox);
        ruleBtn = (TextView) findViewById(R.id.ruleBtn);
        ruleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginOneKeyActivity.this, RuleActivity.class);
                startActivity(intent);
            }
        });
        // The "appinit" reply from initlogin arrives as what 3 and decides which fallback link is
        // visible, while preLogin fills the number field independently.
        initlogin();
        preLogin();
        checkLicense(this);
    }

    @Override
    protected void initCreate() {
        // A random 16-character string that logincheck uses as the AES IV for the user field and
        // also sends base64-encoded, so it must exist before any login is posted.
        iv = getGUID();
    }

    private void preLogin() {
        // Hides the number and shows the spinner until the SDK answers; a null result leaves them
        // that way.
        userobj.setVisibility(View.INVISIBLE);
        reflash.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        AuthnHelper mAuthnHelper = AuthnHelper.getInstance(this);
        mAuthnHelper.setDebugMode(true);
        mAuthnHelper.init("YOUR_APP_ID", "YOUR_APP_KEY");
        mAuthnHelper.setTimeOut(12000);
        mAuthnHelper.umcLoginPre(5000, new TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject jsonObject) {
                // The view updates are posted with runOnUiThread, so they run on the UI thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonObject != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                            userobj.setVisibility(View.VISIBLE);
                            try {
                                // Only resultCode 103000 counts as success and shows the
                                // securityphone; any other code shows resultDesc and brings back
                                // the refresh icon, which calls preLogin again.
                                if (jsonObject.getString("resultCode").equals("103000")) {
                                    userobj.setText(jsonObject.getString("securityphone"));
                                    reflash.setVisibility(View.GONE);
                                } else {
                                    userobj.setText(jsonObject.getString("resultDesc"));
                                    reflash.setVisibility(View.VISIBLE);
                                }
                                // Checks the displayed text, so an SDK description containing 失败
                                // triggers the hint to use a mobile number or SMS login.
                                if (userobj.getText().toString().contains("失败")) {
                                    msgerror("请使用移动号码进行一键登录或用验证码登录");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msgerror("");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void ViewClick(View view) {
        if (view.getId() == R.id.cogbtn) {
            setcog();
        } else if (view.getId() == R.id.pwdlogin) {
            Intent mainIntent = new Intent(this, LoginActivity.class);
            mainIntent.putExtra("loginType", "pwd");
            startActivity(mainIntent);
        } else if (view.getId() == R.id.smslogin) {
            Intent mainIntent = new Intent(this, LoginActivity.class);
            mainIntent.putExtra("loginType", "sms");
            startActivity(mainIntent);
        } else if (view.getId() == R.id.aibtn) {
            startUniTokenValidate(myhandler, CODE_UNITOKENVALIDATE_AI_LOGIN);
        } else if (view.getId() == R.id.loginbtn) {
            startUniTokenValidate(myhandler, CODE_UNITOKENVALIDATE_LOGIN);
        }
    }

    /**
     * Shows a modal license dialog when a login fails with 机器码错误. OK accepts only exactly eight
     * characters with at least one digit and one lowercase letter: "a1b2c3d4" passes, while
     * "abcdefgh" (no digit) and "a1b2c3d" (seven characters) get a toast. The accepted value is
     * kept in MyApplication.license and is saved with DeviceInfoUtil.setLicense only after the
     * next successful login.
     */
    private void shwoLicenseDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View layout = getLayoutInflater().inflate(R.layout.user_license, null);
        final View okBtn = layout.findViewById(R.id.ok);
        final View copyBtn = layout.findViewById(R.id.copyBtn);
        final View genBtn = layout.findViewById(R.id.gen);
        final TextView licenseTv = (TextView) layout.findViewById(R.id.license);
        builder.setView(layout);
        // Not cancelable, so the dialog closes only through OK with a valid code.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager ClipMan = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipMan.setText(licenseTv.getText().toString().trim());
                ToastUtils.show(context, "复制成功", Toast.LENGTH_LONG);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String license = licenseTv.getText().toString().trim();
                if (!license.matches("^(?=.*[0-9])(?=.*[a-z])(.{8})$")) {
                    ToastUtils.show(LoginOneKeyActivity.this, "授权码不符合规则：请使用0-9,a-z的8位组合", Toast.LENGTH_LONG);
                    return;
                }
                MyApplication.license = license;
                dialog.dismiss();
            }
        });
        genBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = DeviceInfoUtil.genLicense();
                licenseTv.setText(content);
            }
        });
    }

    /**
     * Requires the privacy checkbox, then requests a carrier token. Only when resultCode is 103000
     * is the token sent to the server's "uniTokenValidate" action, with what as the reply code.
     * Any other SDK result ends with no message.
     */
    private void startUniTokenValidate(Handler handler, int what) {
        if (!ruleBox.isChecked()) {
            ToastUtils.show(this, "请同意《隐私协议》的内容", Toast.LENGTH_LONG);
            return;
        }
        AuthnHelper mAuthnHelper = AuthnHelper.getInstance(this);
        mAuthnHelper.setDebugMode(true);
        mAuthnHelper.init("YOUR_APP_ID", "YOUR_APP_KEY");
        mAuthnHelper.setTimeOut(12000);
        mAuthnHelper.getTokenImp("3", new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.optString("resultCode").equals("103000")) {
                    String token = jsonObject.optString("token");
                    new Cloudsd().ajaxpost("login", "uniTokenValidate", new String[]{"token", token}, handler, what);
                }
            }
        });
    }

    private void initlogin() {
        new Cloudsd().ajaxget("login", "appinit", myhandler, 3);
    }

    private void setcog() {
        // The server-URL dialog is ignored while a login is in flight.
        if (loginbool) return;
        final AlertDialog.Builder dialog3 = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.option_layout, null);
        dialog3.setView(dialogView);
        final AlertDialog dialog5 = dialog3.show();
        final EditText urlEdt = (EditText) dialogView.findViewById(R.id.url);
        urlEdt.setText(Cloudsd.APIURL);
        View paste = dialogView.findViewById(R.id.paste);
        View yesBtn = dialogView.findViewById(R.id.yes);
        View noBtn = dialogView.findViewById(R.id.no);
        paste.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String delU = Rock.getcopy(mActivity);
                urlEdt.setText(delU);
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String neirong = urlEdt.getText().toString();
                    // An empty field skips saving and only dismisses the dialog.
                    if (!Rock.isEmpt(neirong)) {
                        neirong = neirong.toLowerCase();
                        // Needs at least six characters and an "http" prefix; on failure it
                        // returns before dismiss, so the dialog stays open for correction.
                        if (neirong.length() < 6 || !Rock.equals(neirong.substring(0, 4), "http")) {
                            msgerror("格式出了点问题~需http开头和/结尾");
                            return;
                        } else if (!Rock.equals(neirong.substring(neirong.length() - 1), "/"))
                            neirong += "/";
                        Sqlite.setOption("apiurl", neirong);
                        // Switching to a different URL wipes all local tables, while saving the
                        // same URL keeps them; initlogin then reloads the fallback options from
                        // the new server.
                        if (!Rock.equals(Cloudsd.APIURL, neirong)) Sqlite.clearalltable();
                        Cloudsd.APIURL = neirong;
                        initlogin();
                        msgtishi("设置成功");
                    }
                } catch (Exception e) {
                    msgtishi("设置失败");
                }
                dialog5.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog5.dismiss();
            }
        });
    }

    /**
     * Posts the decrypted phone number to "freeLogin". The user field is AES-encrypted with iv and
     * then base64-encoded, pass is the lowercase MD5 of "cmtt" plus the number, and iv is sent
     * base64-encoded. The reply comes back as what 1, and the loginbool guard drops repeated taps
     * until then.
     */
    private void logincheck(String user, String type) {
        if (loginbool) return;
        if (type.equals("2")) {
            btnobj1.setText("登录中...");
        } else {
            btnobj.setText("登录中...");
        }
        loginbool = true;
        try {
            new Cloudsd().ajaxpost("login", "freeLogin", new String[]{"user", Jiami.base64encode(AesEncryptUtils.getInstance().encrypt(user, iv)), "pass", Jiami.md5("cmtt" + user).toLowerCase(), "iv", Jiami.base64encode(iv), "type", type, "ltype", "2"
            }, myhandler, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleCallback(Message msg, String neirong) {
        // In the login reply, arg1 0 means failure and anything else means success.
        if (msg.what == 1) {
            // This exact error opens the license dialog, and the failure branch below still runs.
            if (neirong.equals("机器码错误")) {
                shwoLicenseDialog(this);
            }
            loginbool = false;
            if (msg.arg1 == 0) {
                msgerror(neirong);
                // Uses the type field set when the token reply arrived to restore the label of the
                // button that was pressed.
                if (type.equals("2")) {
                    btnobj1.setText("智能产品登录");
                } else {
                    btnobj.setText("登　录");
                }
            } else {
                Map<String, String> hashMap = Json.getJsonObject(neirong);
                // Saves the license entered in the dialog only now that the server has accepted
                // the login.
                DeviceInfoUtil.setLicense(this, MyApplication.license);
                if (type.equals("2")) {
                    btnobj1.setText("登录成功");
                } else {
                    btnobj.setText("登录成功");
                }
                // A uid that differs from the last logged-in user clears all tables before the new
                // session values are written, so another account's data is not kept.
                if (!Rock.equals(hashMap.get("uid"), Sqlite.getOption("adminoldid")))
                    Sqlite.clearalltable();
                Sqlite.setOption("adminid", hashMap.get("uid"));
                Sqlite.setOption("adminoldid", hashMap.get("uid"));
                Sqlite.setOption("adminname", hashMap.get("name"));
                Sqlite.setOption("adminface", hashMap.get("face"));
                Sqlite.setOption("admintoken", hashMap.get("token"));
                Sqlite.setOption("apptitle", hashMap.get("title"));
                Sqlite.setOption("loginyzm", hashMap.get("loginyzm"));
                Sqlite.setOption("adminjson", neirong);
                Cloudsd.adminmap = Json.getJsonObject(neirong);
                cloudsd = true;
                startSimpleActivity(IndexActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // finish removes this screen from the back stack after IndexActivity is started.
                finish();
            }
        } else if (msg.what == 3) {
            try {
                JSONObject mJson = new JSONObject(neirong);
                // loginyzm 0 shows the password fallback and 3 the SMS fallback; other values
                // leave both links as laid out, and a missing or non-integer field is only logged.
                int loginyzm = mJson.getInt("loginyzm");
                switch (loginyzm) {
                    case 0:
                        smslogin.setVisibility(View.GONE);
                        pwdlogin.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // 验证码登录
                        smslogin.setVisibility(View.VISIBLE);
                        pwdlogin.setVisibility(View.GONE);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == CODE_UNITOKENVALIDATE_LOGIN) {
            // Records the button type before startLogin, so the later what 1 reply relabels the
            // right button.
            type = "1";
            startLogin(neirong, "1");
        } else if (msg.what == CODE_UNITOKENVALIDATE_AI_LOGIN) {
            type = "2";
            startLogin(neirong, "2");
        }
    }

    /**
     * Expects a header object with a lowercase resultcode, unlike the SDK's resultCode, and a body
     * holding msisdn. On 103000 it decrypts msisdn with msisdnKey and passes it to logincheck; a
     * decryption error or malformed JSON shows a message and sends no login.
     */
    private void startLogin(String neirong, String type) {
        try {
            JSONObject jsonObject = new JSONObject(neirong);
            JSONObject header = jsonObject.getJSONObject("header");
            if (header.getString("resultcode").equals("103000")) {
                JSONObject msisdnObj = jsonObject.getJSONObject("body");
                String msisdn = msisdnObj.getString("msisdn");

                try {
                    String msisdnDec = deCodeAES(msisdn, msisdnKey);
                    logincheck(msisdnDec, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    msgerror("抱歉，手机号码解密失败了");
                }
            } else {
                msgerror("收到了返回的错误信息：" + header.getString("resultdesc"));
            }
        } catch (JSONException e) {
            msgerror("抱歉，后台返回的数据格式有误~");
            e.printStackTrace();
        }
    }

    /**
     * AES解密
     */
    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        // Uses AES/ECB with PKCS5 padding; raw must be a valid AES key length, which the 16-byte
        // MD5 digest from deCodeAES meets.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * 解密内容，密钥为skey的MD5摘要
     */
    public static String deCodeAES(String message, String skey) throws Exception {
        // MD5 of the key string yields 16 bytes, so a passphrase of any length becomes an AES-128
        // key.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(skey.getBytes());

        // The message is base64-decoded before decryption, and the plaintext bytes become a String
        // in the platform default charset.
        return new String(decrypt(md.digest(), Base64.decode(message.getBytes(), Base64.DEFAULT)));
    }

    /**
     * Builds 16 characters; for each it picks digit, uppercase or lowercase with equal chance,
     * then a random character from that range. The result serves as the login IV.
     */
    public String getGUID() {
        StringBuilder ID = new StringBuilder();
        Random rd = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            switch (rd.nextInt(3)) {
                case 0:
                    int tmp = rd.nextInt(10);// 随机一个0-9的数字
                    ID.append(tmp);
                    break;
                case 1:
                    tmp = rd.nextInt(25);
                    char choice = (char) ('A' + tmp);// 随机一个A-Y的字母
                    ID.append(choice);
                    break;
                case 2:
                    tmp = rd.nextInt(25);
                    choice = (char) ('a' + tmp);// 随机一个a-y的字母
                    ID.append(choice);
                    break;
            }
        }
        return ID.toString();
    }

    private boolean checkLicense(LoginOneKeyActivity loginOneKeyActivity) {
        return true;
    }
}
