/*
 * Watches one hardware shortcut key through a broadcast receiver: reset maps the key to a KeyType
 * code and a name from HardKeyReceiver.actionMap and builds a HardKeyReceiver with interval 100,
 * startMonitor registers it with the context, and stopMonitor unregisters it. reset must run
 * first, because the other methods read receiver without a null check, and reset throws while the
 * receiver is registered.
 */
package app.device;

import android.content.Context;
import android.os.Handler;

import com.ralvivan.support.openapi.StKeyManager;

import java.util.HashMap;
import java.util.Map;

public class ShortcutKeyWatcher extends StKeyManager.ShortcutKeyMonitor{

    public HardKeyReceiver receiver;
    public static final HashMap<StKeyManager.ShortcutKey, StKeyManager.ShortcutKeyMonitor> monitors = new HashMap<>();
    public final StKeyManager.ShortcutKey key;


    public ShortcutKeyWatcher(StKeyManager.ShortcutKey key) {
        this.key = key;
    }

    @Override
    public synchronized boolean isMonitoring() {
        return receiver.registered;
    }

    @Override
    public synchronized void reset(Context context, ShortcutKeyListener listener, Handler handler) {

        // A watcher that is not registered may be reset again; its old receiver is replaced.
        if (receiver != null) {
            if (receiver.registered) {
                throw new IllegalStateException();
            }

        }

        // Rejects a null listener; every check in this method runs before receiver is assigned, so
        // a rejected call keeps the previous receiver.
        ListenerHolder holder = new ListenerHolder(listener);


        // 默认设置按键监听间隔
        int interval = 100;
        StKeyManager.ShortcutKey key = this.key;
        if (key == null) {
            throw new IllegalArgumentException();
        }
        int keyCode;
        // Only Scan, Rfid, F1 and F2 are supported; any other key throws.
        switch (key) {
            case Scan:
                keyCode = KeyType.Scan.getCode();
                break;
            case Rfid:
                keyCode = KeyType.Rfid.getCode();
                break;
            case F1:
                keyCode = KeyType.F1.getCode();
                break;
            case F2:
                keyCode = KeyType.F2.getCode();
                break;
            default:
                throw new IllegalArgumentException();
        }

        KeyEventAction action = new KeyEventAction(holder) {
        };
        if (context == null) {
            throw new IllegalArgumentException();
        }
        Map<Integer, String> keyNames = HardKeyReceiver.actionMap;
        // The key code must have a name in HardKeyReceiver.actionMap, and that name must not be
        // null.
        if (!keyNames.containsKey(keyCode)) {
            throw new IllegalArgumentException();
        }
        String keyName = keyNames.get(keyCode);
        if (keyName == null) {
            throw new IllegalArgumentException();
        }
        receiver = new HardKeyReceiver(context, keyName, keyCode, interval, action, handler);
    }

    @Override
    public synchronized boolean startMonitor() {

        HardKeyReceiver receiver = this.receiver;
        Handler handler = receiver.handler;
        // A null handler is allowed, and Android then delivers broadcasts on the main thread; a
        // handler whose looper thread has ended is refused.
        if (handler != null) {

            if (!handler.getLooper().getThread().isAlive()) {
                throw new IllegalStateException();
            }
        }

        // registered is set only after registerReceiver returns, so a failure there leaves the
        // flag false.
        receiver.context.registerReceiver(receiver.keyReceiver, receiver.intentFilter, null, receiver.handler);
        receiver.registered = true;
        return true;
    }

    @Override
    public synchronized boolean stopMonitor() {
        HardKeyReceiver receiver = this.receiver;
        // Expects a registered receiver; unregistering one that is not registered lets the
        // platform's IllegalArgumentException through and leaves the flag unchanged.
        receiver.context.unregisterReceiver(receiver.keyReceiver);
        receiver.registered = false;
        return true;
    }


    public static class ListenerHolder {
        public final ShortcutKeyListener listener;

        public ListenerHolder(ShortcutKeyListener listener) {

            if (listener == null) {
                throw new IllegalArgumentException();
            }
            this.listener = listener;
        }
    }

    /**
     * What a HardKeyReceiver hands a key press or release to: the listener that reset was given.
     */
    public abstract static class KeyEventAction implements Marker {
        public final ListenerHolder dispatcher;

        public KeyEventAction(ListenerHolder dispatcher) {
            this.dispatcher = dispatcher;
        }
    }

    public static final class KeyEvent2 extends ShortcutKeyEvent {

        public KeyEvent2(int action, int code, int repetitions, int metaState, int deviceId, boolean isLongPress) {

        }
    }
}
