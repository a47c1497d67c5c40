/*
 * A lock across processes built on Android LocalServerSockets: binding a name succeeds only while
 * no other socket holds it, so holding the bound socket means holding the lock.
 * ReentrantProcessLock pairs a lock name with a guard name. isLocked first binds the guard,
 * waiting without limit, so only one prober at a time binds and releases the lock name; it then
 * tries the lock name once and frees both. acquireSocket retries binding until its timeout, and
 * tryAcquire wraps it, absorbing interrupts and setting the interrupt flag again on return.
 */
package app.device;

import android.net.LocalServerSocket;
import android.os.SystemClock;

import app.common.log.LogUtils2;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 一把可进程间共用的锁.
 */
public abstract class ProcessLock {

    public abstract boolean isLocked();

    public static class ReentrantProcessLock extends ProcessLock {
        public final String lockName;
        public final String guardName;
        public final String key;
        /**
         * Each reference holds the bound socket while that name is held and null otherwise; the
         * static helpers set and clear it.
         */
        public final AtomicReference<LocalServerSocket> guardSocket = new AtomicReference<LocalServerSocket>();
        public final AtomicReference<LocalServerSocket> lockSocket = new AtomicReference<LocalServerSocket>();

        @Override
        public boolean isLocked() {
            // Throws if this instance holds the lock socket. Otherwise it returns true when the
            // lock name cannot be bound at once, meaning another holder has it.
            synchronized (this) {
                if (lockSocket.get() != null)
                    throw new IllegalStateException();
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("ReentrantProcessLock", key + " isLockedHere:false");
                desireLockX();
                // With a timeout of 0, acquireSocket makes one bind attempt; on failure the
                // remaining time is 0 minus the elapsed time, which is not above 0, so the result
                // is false.
                boolean isLockedByAnother = !tryLockX();
                releaseLockX();
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("ReentrantProcessLock", key + " isLockedByOthers:" + isLockedByAnother);
                return isLockedByAnother;
            }
        }

        private boolean tryLockX() {
            boolean isSuccess = tryAcquire(lockSocket, 0, lockName);
            // A successful bind is only a probe, so the socket is closed at once.
            if (isSuccess)
                closeSocket(lockSocket, lockName);
            return isSuccess;
        }

        private void releaseLockX() {
            closeSocket(guardSocket, guardName);
        }

        private void desireLockX() {
            tryAcquire(guardSocket, Long.MAX_VALUE, guardName);
        }


        public ReentrantProcessLock(String key) {
            // Uses the same prefix as LocalSocketMutex, so both contend for one socket name when
            // the key is the same.
            this.lockName = "MockMutexByLsc." + key;
            this.guardName = "MockMutexByLscG." + key;
            this.key = key;
        }

        /**
         * Requires a held socket. It keeps retrying close, yielding between tries, and clears the
         * reference only once close succeeds.
         */
        public final static void closeSocket(final AtomicReference<LocalServerSocket> ref, String name) {
            if (ref.get() == null)
                throw new IllegalStateException();
            while (true)
                try {
                    ref.get().close();
                    ref.set(null);
                    if (LogUtils2.enabled)
                        LogUtils2.logVerbose("ReentrantProcessLock", name + " close: ok");
                    return;
                } catch (IOException e) {
                    if (LogUtils2.enabled)
                        e.printStackTrace();
                    if (LogUtils2.enabled)
                        LogUtils2.logError("ReentrantProcessLock", name + " close: " + e.getMessage());
                    android.os.SystemClock.sleep(0);
                }
        }

        /**
         * 获取，不可重入.
         *
         * @param timeout 毫秒
         * @return 如果获取到了true，否则false
         * @throws InterruptedException
         */
        public final static boolean acquireSocket(final AtomicReference<LocalServerSocket> ref, final long timeout, String name)
                throws InterruptedException {
            // Not reentrant: a reference that is already set throws instead of binding a second
            // time.
            if (ref.get() != null)
                throw new IllegalArgumentException();
            final long timeStart = SystemClock.elapsedRealtime();
            final Thread currentThread = Thread.currentThread();
            while (true)
                try {
                    LocalServerSocket fkd = new LocalServerSocket(name);
                    if (LogUtils2.enabled)
                        LogUtils2.logVerbose("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!" + "  lock:" + name + " ok");
                    ref.set(fkd);
                    if (LogUtils2.enabled)
                        LogUtils2.logVerbose("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!" + "  lock:" + name + " ok"
                                + "     return");
                    return true;
                } catch (IOException ioex) {
                    if (LogUtils2.enabled)
                        ioex.printStackTrace();
                    if (LogUtils2.enabled)
                        LogUtils2.logDebug("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!" + "  lock:" + name + " "
                                + ioex.getMessage());
                    if (currentThread.isInterrupted()) {
                        throw new InterruptedException();
                    }
                    // The remaining time is timeout minus elapsed time. For example, with a
                    // timeout of 50 and 60 ms elapsed it is -10, so the call gives up. With
                    // Long.MAX_VALUE it stays positive, so the bind is retried without limit.
                    if ((timeout - (SystemClock.elapsedRealtime() - timeStart)) > 0) {
                        SystemClock.sleep(0);
                    } else {
                        if (LogUtils2.enabled)
                            LogUtils2.logVerbose("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!" + "  lock:" + name + "  failed:"
                                    + ioex.getMessage());
                        return false;
                    }
                }
        }

        /**
         * 在超时(毫秒)内获取; 期间收到的中断会在返回时重新设置.
         */
        public final static boolean tryAcquire(AtomicReference<LocalServerSocket> ref, long timeoutMillis, String name) {
            // The reference must be empty and the name non-null.
            if (ref == null || ref.get() != null || name == null)
                throw new IllegalArgumentException();
            long timeStart = SystemClock.elapsedRealtime();
            // Thread.interrupted clears any pending interrupt so it cannot abort the bind at once;
            // the remembered state is set again in finally.
            boolean interrupted = Thread.interrupted();
            try {
                while (true) {
                    try {
                        return acquireSocket(ref, timeoutMillis, name);
                    } catch (InterruptedException e) {
                        if (LogUtils2.enabled)
                            e.printStackTrace();
                        if (LogUtils2.enabled)
                            LogUtils2.logVerbose("ReentrantProcessLock", "ReentrantProcessLock:lsCreate:" + e.getMessage());

                        interrupted = true;
                    }
                    // Each retry passes the full timeoutMillis to acquireSocket, which starts its
                    // own clock, so this check only decides whether to retry after an interrupt.
                    if (timeoutMillis - (SystemClock.elapsedRealtime() - timeStart) > 0)
                        continue;
                    return false;
                }
            } finally {
                if (interrupted)
                    Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Each call returns a new instance; instances with the same key still contend through the
     * shared socket names.
     */
    public static final ReentrantProcessLock create(String key) {
        return new ReentrantProcessLock(key);
    }
}
