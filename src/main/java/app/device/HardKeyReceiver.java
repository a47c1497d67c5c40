/*
 * Builds a read-only map from key code to the broadcast action that carries that key on the
 * detected model, and wraps a BroadcastReceiver that passes matching key broadcasts to a listener.
 * The static initializer calls DeviceControl.getInstance, so loading the class fails if model
 * detection fails. It also throws for any model outside the listed groups. The receiver reads the
 * key details from intent extras and, for its own keyCode, calls onKeyDown or onKeyUp on the
 * listener's dispatcher. Nothing here registers the receiver or sets registered.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import app.common.log.LogUtils2;

import java.nio.channels.IllegalSelectorException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HardKeyReceiver {

    public final Context context;
    public final int keyCode;
    public final IntentFilter intentFilter;
    public final Marker listener;
    public final Handler handler;

    /**
     * Built once when the class loads; key codes with no entry have no broadcast action on the
     * current model.
     */
    public final static Map<Integer, String> actionMap;

    static {
        Map<Integer, String> moduleActionMap = new HashMap<Integer, String>();
        for (KeyType keyType : KeyType.values()) {
            // The model does not change between keys, so every pass through the loop takes the
            // same branch.
            switch (DeviceControl.getInstance().model) {
                case ST306B:
                case ST307:
                case ST317:
                case ST327:
                    // On these models every supported key shares one generic key-event action.
                    if (keyType.isSupported())
                        moduleActionMap.put(keyType.getCode(), "com.ralvivan.intent.action.broadcast.keyevent");
                    break;
                case ST327A:
                case ST327V2:
                case ST327V3:
                case ST327V4:
                    // Only Scan and Rfid get actions here, each its own; other supported keys get
                    // no entry.
                    if (keyType.isSupported()) {
                        switch (keyType) {
                            case Scan:
                                moduleActionMap.put(keyType.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.scan");
                                break;
                            case Rfid:
                                moduleActionMap.put(keyType.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.rfid");
                                break;
                        }
                    }
                    break;
                case ST327V5:
                case ST327V6:
                case S337V5:
                    // These models map only the Scan key.
                    if (keyType.isSupported() && keyType == KeyType.Scan) {
                        moduleActionMap.put(keyType.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.scan");
                    }
                    break;
                default:
                    // Thrown from the static initializer, so class loading fails with
                    // ExceptionInInitializerError for models such as S113V8.
                    throw new IllegalSelectorException();
            }

        }

        actionMap = Collections.unmodifiableMap(moduleActionMap);
    }

    public HardKeyReceiver(Context context, String action, int keyCode, int priority, Marker listener, Handler timeCountHandler) {
        this.context = context;
        this.keyCode = keyCode;
        this.intentFilter = new IntentFilter(action);
        // For ordered broadcasts, higher-priority receivers run first, so priority decides whether
        // this one can abort delivery before others see it.
        this.intentFilter.setPriority(priority);
        this.listener = listener;
        this.handler = timeCountHandler;
    }

    public boolean registered = false;

    public final BroadcastReceiver keyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0 or false, so a broadcast without a keyCode matches only a
            // receiver built for key code 0.
            int keyCode2 = intent.getIntExtra("keyCode", 0);
            int action = intent.getIntExtra("action", 0);
            int repeatCount = intent.getIntExtra("repeatCount", 0);
            int metaState = intent.getIntExtra("metaState", 0);
            int flags = intent.getIntExtra("flags", 0);
            boolean isCanceled = intent.getBooleanExtra("canceled", false);
            if(LogUtils2.enabled) LogUtils2.logVerbose("HardKeyListener", "onReceive: Intent:action:" + intent.getAction());
            if(LogUtils2.enabled) LogUtils2.logVerbose("HardKeyListener", "onReceive: action:" + action + " keycode:" + keyCode2 +
                    " repeatCount:" + repeatCount + " metaState:" + metaState + " flags:"
                    + flags + " canceled:" + isCanceled);

            if (HardKeyReceiver.this.keyCode == keyCode2) {
                // listener must be a KeyEventAction, otherwise this cast throws
                // ClassCastException.
                ShortcutKeyWatcher.ListenerHolder dispatcher = ((ShortcutKeyWatcher.KeyEventAction) listener).dispatcher;
                // action 0 is a key press, 1 a key release
                if (action == 0) {
                    dispatcher.listener.onKeyDown(keyCode2, repeatCount,
                            new ShortcutKeyWatcher.KeyEvent2(keyCode2, action, repeatCount, metaState, flags, isCanceled));
                } else if (action == 1) {
                    dispatcher.listener.onKeyUp(keyCode2, repeatCount,
                            new ShortcutKeyWatcher.KeyEvent2(keyCode2, action, repeatCount, metaState, flags, isCanceled));
                }
                // abortBroadcast is only allowed on ordered broadcasts. It stops lower-priority
                // receivers from getting the key, even when the action was neither press nor
                // release.
                if (this.isOrderedBroadcast()) {
                    if(LogUtils2.enabled) LogUtils2.logVerbose("HardKeyListener", "abortBroadcast");
                    this.abortBroadcast();
                }
            }
        }
    };
}
