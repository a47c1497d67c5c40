/*
 * Gives an admin screen for one lock with two actions: renaming it and resetting it to factory
 * settings. onCreate reads the BleDevice from the bleDevice extra, shows its name and hooks both
 * rows to onClick. Renaming needs a live connection and sends the name through ElBleLockManager,
 * then updates the label and the device object. Resetting asks for confirmation, calls the manager
 * and closes the screen on success. Failed commands change nothing on screen.
 */
package com.galnelio.oa;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnelio.oa.utils.SnackbarUtils;
import com.callatro.el_lock_sdk.api.ElBleLockManager;
import com.callatro.el_lock_sdk.ble.data.BleDevice;
import com.callatro.el_lock_sdk.interf.CmdOperationResultCallback;
import com.lib.RockActivity;

import java.lang.reflect.Method;

public class LockFunAdminActivity extends RockActivity implements View.OnClickListener {
    private static final String TAG = "LockSettingActivity";

    TextView lockNameDesc;
    /**
     * May be null when the extra is absent; isConnect then reports false and the name label keeps
     * its layout text.
     */
    BleDevice bleDevice;
    /**
     * Holds the last name entered; the success callback reads it again to update the label and the
     * device.
     */
    String lockName;

    private View lock_name_cl;
    private View lock_reset_cl;

    private boolean isAntiLostOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_fun_admin);

        Bundle bundle = getIntent().getExtras();

        bleDevice = (BleDevice) bundle.get("bleDevice");

        lockNameDesc = findViewById(R.id.lock_name_desc);

        if(bleDevice!=null){
            lockNameDesc.setText(bleDevice.getName());
        }

        lock_name_cl = findViewById(R.id.lock_name_cl);
        lock_name_cl.setOnClickListener(this);

        lock_reset_cl = findViewById(R.id.lock_reset_cl);
        lock_reset_cl.setOnClickListener(this);
    }

    /**
     * Asks ElBleLockManager whether this device is connected; returns false when there is no
     * device.
     */
    private boolean isConnect() {
        boolean connect = false;
        if (bleDevice != null) {
            connect = ElBleLockManager.getInstance().isConnect(bleDevice);
        }
        return connect;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_name_cl) {
            // Renaming needs an active connection; otherwise a short snackbar warns and no dialog
            // opens.
            if (!isConnect()) {
                SnackbarUtils.Short(v, "请先连接设备").danger().show();
                return;
            }
            modifyLockName(v);

        } else if (id == R.id.lock_reset_cl) {
            // Reset goes straight to its confirmation dialog.
            showResetLockDialog();
        }
    }

    /**设置锁名称*/
    private void modifyLockName(final View view) {
        // The input takes 1 to 10 characters and does not allow empty input, and the entered text
        // is sent to the lock as the new name.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("修改智能锁名")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(1, 10)
                .positiveText(R.string.confirm)
                .input("", "", false,(dialog1, input) -> {
                    lockName = input.toString();
                    // The label and device are updated only when the lock reports success; a
                    // failed rename leaves both unchanged and shows no message.
                    ElBleLockManager.getInstance().setLockName(lockName, new CmdOperationResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                //把修改的名称，更新到BleDevice的Alias字段，
                                SnackbarUtils.Short(view, "名称修改成功").info().show();
                                lockNameDesc.setText(lockName);
                                try {
                                    // Looks up a declared setAlias(String) on the runtime class of
                                    // bleDevice.a, opens it with setAccessible and calls it with
                                    // the new name. Any exception from the lookup or the call is
                                    // only logged, and the label already shows the new name.
                                    Method method = bleDevice.a.getClass().getDeclaredMethod("setAlias", String.class);
                                    method.setAccessible(true);
                                    if(method!=null){
                                        method.invoke(bleDevice.a, lockName);
                                        Log.e("bleDevice.a",lockName);//invoke（）-- 调用方法
                                    }

                                } catch (Exception e){
                                    Log.e("Exception", String.valueOf(e.getMessage()));
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }).build();
        // Shown only while the activity is not finishing, since showing a dialog over a closing
        // window can fail.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**恢复出厂设置*/
    private void showResetLockDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("恢复出厂设置")
                .positiveText(getString(R.string.confirm))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Runs only after the user confirms. On success a toast is shown and the
                        // screen closes; on failure nothing happens.
                        ElBleLockManager.getInstance().factoryResetLock(new CmdOperationResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                if (isSuccess) {
                                    Toast.makeText(LockFunAdminActivity.this, "Factory reset successfully", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        });
                    }
                })
                .build();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Ignores every message; lock commands report back through CmdOperationResultCallback.
     */
    @Override
    protected void handleCallback(Message msg, String callback){
    }
}
