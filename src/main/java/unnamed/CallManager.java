package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * Keeps running calls under a key so they can be cancelled from elsewhere.
 */
public class CallManager {

    private static final CallManager INSTANCE = new CallManager();

    private final ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public void addCall(String key, Call call) {
        calls.put(key, call);
    }

    /**
     * Cancels and forgets the call kept under key; nothing happens for an unknown key.
     */
    public void cancelCall(String key) {
        Call call = calls.remove(key);
        if (call != null) {
            call.cancel();
        }
    }
}
