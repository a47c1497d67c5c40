/*
 * Runs one xDSL modem session through PhyServerManager and reports its results. getInstance builds
 * a single XdslManager whose Session starts a HandlerThread and hands its WorkerHandler to
 * PhyServerManager. start() blocks while a worker thread connects and waits for the modem, then
 * sets RUNNING or IDLE; stop() sets IDLE and tears the client down on a helper thread. While
 * RUNNING, queryBundles fetches info bundles and WorkerHandler forwards result messages to the
 * ResultCallback. The state AtomicReference is also the lock that every state change in start and
 * stop takes.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.common.log.SystemProp;
import com.ralvivan.support.openapi.StNetCfgInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class XdslManager {

    public interface ResultCallback {
        void onResult(long[] code, List<Bundle> result);
    }

    public NetcardBackup netcardBackup = new NetcardBackup();
    public Session session = new Session();
    public static XdslManager instance = null;

    public XdslManager() {
    }

    /**
     * Creating the instance also builds its Session, which starts the HandlerThread and asks
     * PhyServerManager for a client.
     */
    public static XdslManager getInstance() {
        XdslManager local = instance;
        if (local == null) instance = local = new XdslManager();
        return local;
    }

    /**
     * Synchronizing on the manager lets only one caller query at a time.
     */
    public List<Bundle> queryBundles(InfoType type) {
        List<Bundle> bundles;
        synchronized (this) {
            bundles = session.queryBundles(type);
        }
        return bundles;
    }

    /**
     * States are compared by identity with ==, so only these three constants mean anything.
     */
    public static final class State {
        public static final State IDLE = new State();
        public static final State STARTING = new State();
        public static final State RUNNING = new State();
    }

    public static class Session {
        public Thread workerThread;
        /**
         * Starts IDLE; the same object is the monitor for every state change below.
         */
        public AtomicReference<State> state = new AtomicReference<>(State.IDLE);
        public PhyServerManager client;
        public WorkerHandler handler;
        public ResultCallback result;

        // Returns null while the modem is not running
        public List<Bundle> queryBundles(InfoType type) {
            // Holding the state lock keeps start() and stop() from changing the state mid-query.
            // A failing or null query gives an empty list, so a RUNNING worker never returns null.
            synchronized (state) {
                List<Bundle> bundles = null;
                if (state.get() == State.RUNNING) {
                    try {
                        bundles = PhyServerManager.instance.getBundles(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bundles == null) {
                        bundles = new ArrayList<>();
                    }
                }
                return bundles;
            }
        }

        /**
         * The looper must exist before the client is requested, because the client is given this
         * handler.
         */
        public Session() {
            HandlerThread handlerThread = new HandlerThread("InnerXdslManager");
            handlerThread.start();
            handler = new WorkerHandler(handlerThread.getLooper());
            client = PhyServerManager.getInstance(handler);
        }

        /**
         * Returns true at once if already RUNNING. Otherwise marks STARTING, then, holding the
         * client lock, runs the connect on a new thread and joins it, so the caller blocks for the
         * connect plus a 30 s or 20 s wait.
         */
        public synchronized boolean start() throws InterruptedException {
            synchronized (state) {
                if (state.get() == State.RUNNING) return true;
                state.set(State.STARTING);
            }

            // A one-slot array lets the anonymous worker thread report success back to start().
            final Boolean[] result = new Boolean[]{false};
            synchronized (client) {
                synchronized (state) {
                    // compareAndSet(STARTING, STARTING) only checks: it succeeds while the state
                    // is still STARTING and changes nothing, so a stop() between the two locks
                    // makes start return false.
                    if (!state.compareAndSet(State.STARTING, State.STARTING)) return false;
                }
                if (workerThread != null) workerThread.interrupt();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (client.waitAndConnectModem()) {
                                String sType = SystemProp.getSysProp("MODEM_TYPE");
                                // A MODEM_TYPE containing "BCM" waits 30000 ms, any other 20000
                                // ms, before the connection counts as ready.
                                if (sType.contains("BCM")) {
                                    Thread.sleep(30000);
                                } else {
                                    Thread.sleep(20000);
                                }
                                result[0] = true;
                            } else {
                                // A failed connect or any exception calls stop(), which sets IDLE,
                                // so the check after join fails and start returns false.
                                Session.this.stop();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Session.this.stop();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Session.this.stop();
                        }
                        workerThread = null;
                    }
                };
                workerThread = thread;
                thread.start();
                try {
                    thread.join();
                    synchronized (state) {
                        // If stop() ran during the connect, the state is no longer STARTING and
                        // start() reports false.
                        if (state.compareAndSet(State.STARTING, State.STARTING)) {
                            if (result[0]) {
                                state.set(State.RUNNING);
                            } else {
                                state.set(State.IDLE);
                            }
                        } else {
                            stop();
                            return false;
                        }
                    }
                } catch (InterruptedException e) {
                    // Interrupting the caller during join stops the session and rethrows the
                    // InterruptedException.
                    e.printStackTrace();
                    stop();
                    result[0] = false;
                    throw e;
                }
            }
            return result[0];
        }

        /**
         * Returns at once when already IDLE. Otherwise sets IDLE, then a helper thread interrupts
         * the worker and stops the client; the caller sleeps 1000 ms but does not wait for that
         * thread to finish.
         */
        public void stop() {
            synchronized (state) {
                if (state.get() == State.IDLE) return;
                state.set(State.IDLE);
            }
            new Thread() {
                @Override
                public void run() {
                    if (workerThread != null) workerThread.interrupt();
                    try {
                        client.stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    synchronized (state) {
                        // If start() has marked STARTING meanwhile, this puts the state back to
                        // IDLE, and that start() then returns false.
                        state.set(XdslManager.State.IDLE);
                    }
                }
            }.start();
            SystemClock.sleep(1000);
        }

        public class WorkerHandler extends Handler {

            public WorkerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message message) {
                // Messages arriving while not RUNNING are dropped without reaching the base
                // handler.
                if (state.get() != State.RUNNING)
                    return;
                switch (message.what) {
                    // The message code is the android.R.attr.cacheColorHint constant. arg1 and
                    // arg2 become the code array, so arg1 = 3 and arg2 = 0 give {3, 0}, and a
                    // non-List obj becomes null.
                    case android.R.attr.cacheColorHint:
                        try {
                            List<Bundle> res = message.obj instanceof List ?
                                    (List<Bundle>) message.obj : null;
                            // With no callback set the message is ignored, and exceptions from the
                            // callback are caught and logged.
                            if (result != null) {
                                result.onResult(new long[]{message.arg1, message.arg2}, res);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                super.handleMessage(message);
            }
        }
    }

    public static class NetcardBackup {
        public boolean entered = false;
        public boolean netcardWasOn = false;
        public StNetCfgInfo savedInfo = null;
    }
}
