/*
 * A lock shared between processes by name, held by binding an Android LocalServerSocket. Binding
 * fails while another socket with that name is open, so there is only one holder at a time.
 * tryLock binds and unlock closes; a second tryLock on an instance that already holds the lock
 * returns false instead of nesting. All the methods synchronize on the instance, so the socket
 * field only changes under that monitor.
 */
package app.device;

import android.net.LocalServerSocket;

import app.common.log.LogUtils2;

import java.io.IOException;

/**
 * 一个不可重入进程锁, 可用过进程名称来shared.
 */
public final class LocalSocketMutex {

    /**
     * Non-null exactly while this instance holds the lock.
     */
    public LocalServerSocket socket;
    public final String name;

    public LocalSocketMutex(String _name) {
        name = _name;
    }

    public synchronized boolean isLocked() {
        return socket != null;
    }

    /**
     * 本进程或其他进程是否持有此锁; 若可获取则试锁后立即释放.
     */
    public boolean isLockedAnywhere() {
        // If this instance does not hold the lock, it probes by binding and then unlocking at
        // once, so a failed bind means someone else holds it. The nested synchronized block
        // re-enters the same monitor.
        synchronized (this) {
            boolean before = isLocked();
            boolean after = true;
            if (!before) {
                synchronized (this) {
                    after = false;
                    if (!isLocked()) {
                        after = !tryLock();
                        if (!after) {
                            unlock();
                        }
                    }
                }
            }
            return (true & before) || (true & after);
        }
    }

    public synchronized boolean tryLock() {
        if (socket != null) {
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("MockMutexByLsc", "mutex relock:" + name + " relock false" + ",because locked already ");
            return false;
        }
        boolean success = false;
        try {
            // ProcessLock.ReentrantProcessLock builds its lock name with the same prefix, so the
            // two classes contend for the same name when given the same key.
            socket = new LocalServerSocket("MockMutexByLsc." + name);
            success = true;
        } catch (IOException e) {
            success = false;
            if (LogUtils2.enabled)
                LogUtils2.logError("MockMutexByLsc", "mutex relock:" + name + " relock failed ");
        }
        if (LogUtils2.enabled)
            LogUtils2.logVerbose("MockMutexByLsc", "mutex relock:" + name + " relock " + (success ? "success " : "failed "));
        return success;
    }

    public synchronized void unlock() {
        if (LogUtils2.enabled)
            LogUtils2.logVerbose("MockMutexByLsc", "mutex unLock:" + name);
        if (socket == null) {
            return;
        } else {
            try {
                socket.close();
                // The field is cleared only after close succeeds; if close throws, the instance
                // still counts as locked.
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
