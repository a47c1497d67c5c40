/*
 * Drives the screen for one Bluetooth lock passed in the intent. The user connects through
 * ElBleLockManager, which reports progress back through the LockConnectCallback methods. On
 * success the activity asks the server for the lock's stored password and title. The open and
 * set-password cards first check the live connection, then post a server request whose reply
 * returns in handleCallback, keyed by a what code. A save reply pushes the new password to the
 * lock and then to the admin user, and an addRecord reply leads to an unlock with a temporary
 * password derived from adminPwd.
 */
package com.galnelio.oa;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galnelio.oa.utils.SnackbarUtils;
import com.galnelio.oa.view.GridPasswordView;
import com.callatro.el_lock_sdk.api.ElBleLockManager;
import com.callatro.el_lock_sdk.ble.data.BleDevice;
import com.callatro.el_lock_sdk.interf.CmdOperationResultCallback;
import com.callatro.el_lock_sdk.interf.LockConnectCallback;
import com.lib.RockActivity;

import ble.exception.BaseBleException;

import org.json.JSONException;
import org.json.JSONObject;

import com.chinamobile.ysx.utils.StringUtil;

public class LockFunMainActivity extends RockActivity implements LockConnectCallback {
    private TextView nameTv;
    private TextView addressTv;
    private TextView statusTv;
    private ProgressBar progressBar;
    private CardView lock_open;
    private BleDevice device;
    /**
     * Read from the "admin" intent extra, defaulting to false. Together with an empty adminPwd, it
     * decides whether the set-password card is shown.
     */
    private boolean isAdmin;
    /**
     * True from onStartConnect until onConnectSuccess or onConnectFail, so repeated taps on the
     * connect card are ignored meanwhile.
     */
    private boolean connectingFlag;
    private CardView btn_conn, lock_setPass;
    /**
     * Filled from the getInfo reply and replaced by the dialog entry. It is cleared to "" after a
     * successful unlock, so it is the shared state that unlocking and password setting both read.
     */
    private String adminPwd = "";
    private String lockName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAdmin = getIntent().getBooleanExtra("admin", false);
        setContentView(R.layout.activity_lock_fun_main);
        // The intent must carry a BleDevice under "device"; its name and MAC are read directly a
        // few lines below.
        device = (BleDevice) (getIntent().getExtras().get("device"));

        btn_conn = findViewById(R.id.btn_conn);
        btn_conn.setOnClickListener(new ConnectClickListener());
        nameTv = findViewById(R.id.nameTv);
        addressTv = findViewById(R.id.addressTv);
        statusTv = findViewById(R.id.statusTv);
        progressBar = findViewById(R.id.progress);

        lock_open = findViewById(R.id.lock_open);
        lock_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnect()) {
                    SnackbarUtils.Short(view, "请先连接设备").danger().show();
                    return;
                }
                // Only records the open on the server. The actual unlock starts when this
                // addRecord reply reaches handleCallback.
                new Cloudsd().ajaxpost("bluetooth", "addRecord", new String[]{"mac", device.getMac()}, myhandler, what_addRecord);
            }
        });

        nameTv.setText(device.getName());
        addressTv.setText(device.getMac());
        statusTv.setText("未连接");

        lock_setPass = findViewById(R.id.lock_setPass);
        lock_setPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnect()) {
                    SnackbarUtils.Short(view, "请先连接设备").danger().show();
                    return;
                }
                showSetOneKeyUnlockPwdDialog();
            }
        });
        // The dialog is built once and reused. showSetOneKeyUnlockPwdDialog rebinds its listeners
        // each time it opens.
        initDialog();
    }

    private MaterialDialog dialog;
    private TextView dialog_ok;
    private GridPasswordView gpwd;
    private TextView pwd_title;
    private TextView pwd_reminder;
    private EditText nameEdt;

    private void initDialog() {
        dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.ble_lock_pwd_pop_change_pwd, true)
                .title("设置开锁密码")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .canceledOnTouchOutside(false)
                .build();
        View root = dialog.getCustomView();
        pwd_title = root.findViewById(R.id.pwd_title);
        gpwd = dialog.getCustomView().findViewById(R.id.ble_password_view);
        pwd_reminder = dialog.getCustomView().findViewById(R.id.pwd_reminder);
        dialog_ok = dialog.getCustomView().findViewById(R.id.ble_password_ok);
        nameEdt = dialog.getCustomView().findViewById(R.id.name);
        pwd_reminder.setText("请输入密码");
        // These calls come after build(), so tapping outside does dismiss the dialog despite the
        // builder's canceledOnTouchOutside(false).
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        gpwd.setPasswordVisibility(true);//密码可见
    }

    /**
     * handleCallback dispatches on msg.what against these codes, so each request type needs its
     * own value.
     */
    private int what_savepasswd = 1025;
    private int what_getinfo = 1026;
    private int what_addRecord = 1027;

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unRegisterConnCallback in onDestroy rather than onStop.
        ElBleLockManager.getInstance().registerConnCallback(this);
    }

    @Override
    protected void handleCallback(Message msg, String strJson) {
        // An arg1 of 1 is the only status the branches below act on.
        int tmpCode = msg.arg1;
        int what = msg.what;
        Log.e("LockFunMainActivity", strJson);
        try {
            JSONObject json = new JSONObject(strJson);
            if (tmpCode == 1) {
                if (what == what_savepasswd) {
                    SnackbarUtils.Short(btn_conn, "保存成功").confirm().show();
                    // The server save comes first and the lock second. Only if the lock accepts
                    // does smartLockModifyUser write the same adminPwd to user 0.
                    ElBleLockManager.getInstance().setOneKeyUnlockPassword(adminPwd, new CmdOperationResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                SnackbarUtils.Short(btn_conn, "设置密码成功").confirm().show();
                                smartLockModifyUser();
                            } else {
                                SnackbarUtils.Short(btn_conn, "设置密码失败").confirm().show();
                            }
                        }
                    });
                } else if (what == what_getinfo) {
                    // getString throws if the key is absent, which sends control to the catch
                    // block and shows the raw reply.
                    adminPwd = json.getString("password");
                    lockName = json.getString("title");
                    pwd_title.setText(lockName);
                    nameTv.setText(lockName);
                }

            } else if (tmpCode == 1) {
                SnackbarUtils.Short(btn_conn, "服务器返回出错").danger().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // addRecord replies reach oneKeyUnlock only through this path, when the body does not
            // parse as a JSON object and arg1 is 1.
            if (what == what_addRecord && tmpCode == 1) {
                oneKeyUnlock();
            } else {
                SnackbarUtils.Long(btn_conn, strJson).danger().show();
            }
        }
        // Runs after every reply, errors included, so the action cards reappear once any server
        // response arrives.
        setButtonVisitState(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection to this screen's lock and the callback registered in onStart.
        ElBleLockManager.getInstance().disConnectLock(device);
        ElBleLockManager.getInstance().unRegisterConnCallback(this);
    }

    private class ConnectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A tap with no device, or while an attempt is still running, does nothing.
            if (device == null || connectingFlag) {
                return;
            }
            SnackbarUtils.Short(view, "请触摸蓝牙锁开关使蓝灯闪烁").confirm().show();
            // The outcome arrives asynchronously through onStartConnect and then onConnectSuccess
            // or onConnectFail.
            ElBleLockManager.getInstance().connectLock(device);
        }
    }


    @Override
    public void onStartConnect() {
        connectingFlag = true;
        progressBar.setVisibility(View.VISIBLE);
        statusTv.setTextColor(Color.parseColor("#FFD1C814"));
        statusTv.setText("连接中...");
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice) {
        // Keeps the instance reported by the manager, so isConnect and later lock calls use it.
        device = bleDevice;
        progressBar.setVisibility(View.INVISIBLE);
        statusTv.setTextColor(Color.parseColor("#FF14D11D"));
        statusTv.setText("连接成功");
        addressTv.setText(bleDevice.getMac());
        connectingFlag = false;
        // The reply fills adminPwd and lockName in handleCallback.
        new Cloudsd().ajaxpost("bluetooth", "getInfo", new String[]{"mac", bleDevice.getMac()}, myhandler, what_getinfo);
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BaseBleException exception) {
        Log.d("LockFunMainActivity", "onConnectFail");
        statusTv.setTextColor(Color.parseColor("#FFE11919"));
        statusTv.setText("连接失败" + ":" + exception.toString());
        progressBar.setVisibility(View.INVISIBLE);
        // Clearing the flag lets the user retry the connection.
        connectingFlag = false;
    }

    @Override
    public void onDisConnected(BleDevice bleDevice) {
        Log.d("LockFunMainActivity", "onDisConnected");
        statusTv.setTextColor(Color.parseColor("#FFE11919"));
        statusTv.setText("连接断开");
        // Hides the action cards until a server reply shows them again.
        setButtonVisitState(View.INVISIBLE);
    }


    private void setButtonVisitState(int state) {
        lock_open.setVisibility(state);
        // The set-password card is toggled only for an admin with no password. For example, once
        // getInfo sets adminPwd, a later INVISIBLE call leaves that card in whatever state it
        // already had.
        if (isAdmin && StringUtil.isEmptyOrNull(adminPwd)) {//超级管理员并且没有密码可以设置密码
            lock_setPass.setVisibility(state);
        }
    }

    private void oneKeyUnlock() {
        // Without a password no temporary password can be derived, so the user is asked to set one
        // first.
        if (StringUtil.isEmptyOrNull(adminPwd)) {
            SnackbarUtils.Short(lock_open, "请先设置密码").info().show();
            return;
        }
        //获取一键开门锁临时密码
        final String temporaryPwd = ElBleLockManager.getInstance().generateTemporaryPassword(adminPwd);
        //使用临时密码进行开门
        ElBleLockManager.getInstance().unlockWithTemporaryPassword(temporaryPwd, new CmdOperationResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    SnackbarUtils.Short(lock_open, "开锁成功").info().show();
                    // After one successful unlock the password is dropped. Another unlock on this
                    // connection then reports that a password must be set, because only getInfo on
                    // connect refills it.
                    adminPwd = "";
                } else {
                    SnackbarUtils.Short(lock_open, "开锁失败，请联系管理员").danger().show();
                }
            }
        });
    }

    private void showSetOneKeyUnlockPwdDialog() {
        // A one-element array lets the anonymous listener and the lambda share and update the last
        // complete entry.
        final String[] tmpPwd = {""};
        nameEdt.setVisibility(View.VISIBLE);
        nameEdt.setFocusable(true);
        dialog.setTitle("设置开锁密码");
        pwd_title.setText("输入6位（0-9）数字密码");
        gpwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            public void onTextChanged(String psw) {
                String passWord = gpwd.getPassWord();
                // Only a full six-digit entry is stored and enables OK. Deleting digits disables
                // OK again but keeps the earlier stored value.
                if (psw.length() == 6) {
                    tmpPwd[0] = passWord;
                    dialog_ok.setEnabled(true);
                } else {
                    dialog_ok.setEnabled(false);
                }
            }

            public void onInputFinish(String psw) {

            }
        });
        dialog_ok.setOnClickListener((v) -> {
            // Clearing the grid is safe here because tmpPwd already holds the entry checked below.
            gpwd.clearPassword();
            // This specific code is refused outright before any other check.
            if (tmpPwd[0].equals("123456")) {
                SnackbarUtils.Short(btn_conn, "123456禁止使用").danger().show();
            } else if (nameEdt.getText().toString().trim().length() == 0) {
                SnackbarUtils.Short(btn_conn, "请填写锁名称").danger().show();
            } else {
                nameEdt.setFocusable(false);
                adminPwd = tmpPwd[0];
                new Cloudsd().ajaxpost("bluetooth", "save",
                        new String[]{"mac", device.getMac(), "password", adminPwd,
                                "title", nameEdt.getText().toString().trim()}, myhandler, what_savepasswd);
            }
            // The dialog closes in every branch, including refused input, so the user must reopen
            // it to retry.
            dialog.dismiss();
        });
        // The 200 ms delay gives the dialog time to appear before the grid takes focus.
        dialog.setOnShowListener((d) -> gpwd.postDelayed(gpwd::forceInputViewGetFocus, 200));
        dialog.show();
        // Called after show(), so OK always starts disabled until six digits are typed.
        dialog_ok.setEnabled(false);
    }

    /**
     * Writes adminPwd to lock user 0 under the name "admin" after the lock has accepted the
     * one-key password.
     */
    private void smartLockModifyUser() {
        //管理员ID默认值为0
        short userId = 0;
        //admin：用户名称
        String username = "admin";
        ElBleLockManager.getInstance().editLockUser(userId, username, adminPwd, new CmdOperationResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    SnackbarUtils.Short(btn_conn, "设置开锁密码成功").confirm().show();
                } else {
                    SnackbarUtils.Short(btn_conn, "设置开锁密码失败").danger().show();
                }
            }
        });
    }

    /**
     * Returns false without a device; otherwise it relies on the manager's live connection state
     * rather than the status text.
     */
    private boolean isConnect() {
        if (device != null) {
            return ElBleLockManager.getInstance().isConnect(device);
        }
        return false;
    }

}
