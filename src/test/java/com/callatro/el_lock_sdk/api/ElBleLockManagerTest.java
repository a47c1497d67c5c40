package com.callatro.el_lock_sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.callatro.el_lock_sdk.ble.data.BleDevice;
import com.callatro.el_lock_sdk.interf.LockConnectCallback;
import com.callatro.el_lock_sdk.interf.LockScanCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ble.exception.BaseBleException;
import blestandin.Air;
import blestandin.ElLock;
import lock.ble.processor.LockDisconnectTask;

/** The lock SDK's calls, as the lock screens make them, against a stand-in lock. */
@RunWith(RobolectricTestRunner.class)
public class ElBleLockManagerTest {

    private final ElBleLockManager manager = ElBleLockManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();
    private ElLock lock;

    private final LockConnectCallback connection = new LockConnectCallback() {
        @Override
        public void onStartConnect() {
            events.add("start");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BaseBleException exception) {
            events.add("fail " + exception.code);
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice) {
            events.add("connected " + bleDevice.getMac());
        }

        @Override
        public void onDisConnected(BleDevice bleDevice) {
            events.add("disconnected");
        }
    };

    @Before
    public void setUp() {
        LockReset.reset();
        Air.bluetoothOn();
        lock = new ElLock("C1:C2:C3:C4:C5:C6", "EL-LOCK");
        Air.place(lock);
        manager.registerConnCallback(connection);
    }

    private BleDevice device(String mac) {
        return new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), -60, null, 0L);
    }

    private void connect() throws Exception {
        manager.connectLock(device(lock.mac));
        Air.await(() -> manager.loggedIn);
    }

    private boolean run(java.util.function.Consumer<com.callatro.el_lock_sdk.interf.CmdOperationResultCallback> command) throws Exception {
        int before = results.size();
        command.accept(results::add);
        Air.await(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void scanFindsTheLockAndConnectLogsIn() throws Exception {
        List<BleDevice> found = new ArrayList<>();
        boolean[] finished = {false};
        manager.startScanLockDevice(new LockScanCallback() {
            @Override
            public void onScanning(BleDevice result) {
                found.add(result);
            }

            @Override
            public void onScanFinished() {
                finished[0] = true;
            }
        });
        Air.await(() -> !found.isEmpty());
        assertEquals("C1:C2:C3:C4:C5:C6", found.get(0).getMac());
        assertEquals("EL-LOCK", found.get(0).getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(finished[0]);
        assertEquals(1, found.size());

        manager.connectLock(found.get(0));
        Air.await(() -> manager.loggedIn);
        assertEquals("[start, connected C1:C2:C3:C4:C5:C6]", events.toString());
        assertTrue(manager.isConnect(found.get(0)));
        assertEquals(5, manager.getBleLoginInfo().getProtocolVersion());

        manager.disConnectLock(found.get(0));
        Air.await(() -> events.contains("disconnected"));
        assertFalse(manager.isConnect(found.get(0)));
    }

    @Test
    public void aScanAskedForWhileOneRunsEndsAtOnce() {
        boolean[] finished = {false, false};
        for (int i = 0; i < 2; i++) {
            int n = i;
            manager.startScanLockDevice(new LockScanCallback() {
                @Override
                public void onScanning(BleDevice result) {
                }

                @Override
                public void onScanFinished() {
                    finished[n] = true;
                }
            });
        }
        assertTrue(finished[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(finished[0]);
    }

    @Test
    public void unlocksOnlyWithTheTemporaryPasswordOfItsOneKeyPassword() throws Exception {
        connect();
        assertTrue(run(cb -> manager.setOneKeyUnlockPassword("135790", cb)));
        assertEquals("135790", lock.oneKeyPassword);
        assertFalse(run(cb -> manager.unlockWithTemporaryPassword(manager.generateTemporaryPassword("246802"), cb)));
        assertEquals(0, lock.unlocks);
        assertTrue(run(cb -> manager.unlockWithTemporaryPassword(manager.generateTemporaryPassword("135790"), cb)));
        assertEquals(1, lock.unlocks);
    }

    @Test
    public void setsTheAdminUserRenamesAndResets() throws Exception {
        connect();
        assertTrue(run(cb -> manager.editLockUser((short) 0, "admin", "135790", cb)));
        assertEquals("admin:135790", lock.users.get((short) 0));
        assertTrue(run(cb -> manager.setLockName("北门", cb)));
        assertEquals("北门", lock.lockName);
        assertTrue(run(cb -> manager.setOneKeyUnlockPassword("135790", cb)));
        assertTrue(run(manager::factoryResetLock));
        assertEquals("EL-LOCK", lock.lockName);
        assertNull(lock.oneKeyPassword);
        assertTrue(lock.users.isEmpty());
    }

    @Test
    public void aFailedLoginDisconnectsTheLockWithNoCallbackRegistered() throws Exception {
        connect();
        manager.unRegisterConnCallback(connection);
        new LockDisconnectTask(manager).run();    // as a refused login posts it
        Air.await(() -> !lock.isConnected());
    }

    @Test
    public void lockThatIsNotThereFailsToConnect() {
        manager.connectLock(device("C9:C9:C9:C9:C9:C9"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("[start, fail 100]", events.toString());
    }
}
