package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.callatro.el_lock_sdk.api.ElBleLockManager;
import com.callatro.el_lock_sdk.api.LockReset;
import com.callatro.el_lock_sdk.ble.data.BleDevice;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import blestandin.Air;
import blestandin.ElLock;
import oaserver.OaServer;

/** The lock screens as AndroidJs opens them (admin), against the stand-in lock and OA server. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    private OaServer server;
    private ElLock lock;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
        LockReset.reset();
        Air.bluetoothOn();
        lock = new ElLock("C1:C2:C3:C4:C5:C6", "EL-LOCK");
        Air.place(lock);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void press(Dialog dialog, CharSequence label) {
        Button b = find((ViewGroup) dialog.getWindow().getDecorView(), label);
        b.performClick();
    }

    private static Button find(ViewGroup group, CharSequence label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && label.toString().contentEquals(((Button) v).getText())) return (Button) v;
            if (v instanceof ViewGroup && find((ViewGroup) v, label) != null) return find((ViewGroup) v, label);
        }
        return null;
    }

    @Test
    public void scanConnectSetTheAdminPasswordAndOpen() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LockBleScanActivity.class).putExtra("admin", true);
        LockBleScanActivity scan = Robolectric.buildActivity(LockBleScanActivity.class, start).setup().get();
        scan.findViewById(R.id.btn_scan).performClick();
        RecyclerView list = scan.findViewById(R.id.rv_devices);
        Air.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(LockFunMainActivity.class.getName(), next.getComponent().getClassName());

        LockFunMainActivity main = Robolectric.buildActivity(LockFunMainActivity.class, next).setup().get();
        main.findViewById(R.id.btn_conn).performClick();
        TextView status = main.findViewById(R.id.statusTv);
        Air.await(() -> "连接成功".contentEquals(status.getText()) && ElBleLockManager.getInstance().loggedIn);
        // the lock is not registered yet: the server says so, and the admin may set a password
        Air.await(() -> main.findViewById(R.id.lock_setPass).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.lock_setPass).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getCustomView().findViewById(R.id.name)).setText("北门");
        ((TextView) dialog.getCustomView().findViewById(R.id.ble_password_view)).setText("135790");
        dialog.getCustomView().findViewById(R.id.ble_password_ok).performClick();
        Air.await(() -> ShadowToast.showedToast("设置开锁密码成功"));
        assertEquals("135790", lock.oneKeyPassword);
        assertEquals("admin:135790", lock.users.get((short) 0));
        JsonObject row = server.table("locks").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("北门", row.get("title").getAsString());

        main.findViewById(R.id.lock_open).performClick();
        Air.await(() -> ShadowToast.showedToast("开锁成功"));
        assertEquals(1, lock.unlocks);
        assertEquals(1, server.table("lock_records").getAsJsonArray().size());
    }

    @Test
    public void adminRenamesAndResetsTheConnectedLock() throws Exception {
        BleDevice device = new BleDevice(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.mac), -60, null, 0L);
        ElBleLockManager.getInstance().connectLock(device);
        Air.await(() -> ElBleLockManager.getInstance().loggedIn);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LockFunAdminActivity.class).putExtra("bleDevice", device);
        LockFunAdminActivity admin = Robolectric.buildActivity(LockFunAdminActivity.class, start).setup().get();

        admin.findViewById(R.id.lock_name_cl).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("北门");
        press(rename, "确定");
        Air.await(() -> ShadowToast.showedToast("名称修改成功"));
        assertEquals("北门", lock.lockName);
        assertEquals("北门", ((TextView) admin.findViewById(R.id.lock_name_desc)).getText().toString());

        admin.findViewById(R.id.lock_reset_cl).performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        Air.await(admin::isFinishing);
        assertEquals("EL-LOCK", lock.lockName);
    }

    @Test
    public void aRefusedRecordLeavesTheDoorShut() throws Exception {
        lock.oneKeyPassword = "135790";
        JsonObject row = new JsonObject();
        row.addProperty("mac", lock.mac);
        row.addProperty("title", "北门");
        row.addProperty("password", "135790");
        server.table("locks").getAsJsonArray().add(row);
        BleDevice device = new BleDevice(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.mac), -60, null, 0L);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LockFunMainActivity.class)
                .putExtra("device", device).putExtra("admin", true);
        LockFunMainActivity main = Robolectric.buildActivity(LockFunMainActivity.class, start).setup().get();
        main.findViewById(R.id.btn_conn).performClick();
        TextView name = main.findViewById(R.id.nameTv);
        Air.await(() -> ElBleLockManager.getInstance().loggedIn && "北门".contentEquals(name.getText()));

        server.table("sessions").getAsJsonArray().remove(0); // the server no longer takes this user's records
        main.findViewById(R.id.lock_open).performClick();
        Air.await(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        assertEquals(0, lock.unlocks);
    }
}
