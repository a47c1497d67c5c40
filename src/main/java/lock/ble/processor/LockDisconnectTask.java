package lock.ble.processor;

import com.callatro.el_lock_sdk.api.ElBleLockManager;
import com.callatro.el_lock_sdk.interf.LockConnectCallback;

/**
 * Title: LockDisconnectTask
 * <p>
 * Description: 断开锁的连接并通知连接回调
 * </p>
 */
public class LockDisconnectTask implements Runnable{

    public final ElBleLockManager manager;

    public LockDisconnectTask(ElBleLockManager manager) {
        this.manager = manager;
    }

    /**
     * 执行任务
     */
    @Override
    public void run() {
        // Nothing happens when the manager has no lock device set.
        if (manager.lockDevice != null) {
            // The lock is disconnected once, then each registered connect callback is given
            // onDisConnected for the current lockDevice.
            manager.disConnectLock(manager.lockDevice);
            for (LockConnectCallback callback : manager.connectCallbacks) {
                callback.onDisConnected(manager.lockDevice);
            }
        }
    }
}
