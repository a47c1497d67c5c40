package app.device;

import android.view.KeyEvent;

/**
 * The tester's shortcut keys and the key codes its key broadcasts carry for them. The repository
 * names no codes: these are chosen.
 */
public enum KeyType {
    Scan(KeyEvent.KEYCODE_BUTTON_1), Rfid(KeyEvent.KEYCODE_BUTTON_2), F1(KeyEvent.KEYCODE_F1), F2(KeyEvent.KEYCODE_F2);

    private final int code;

    KeyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Every key listed here is on the tester.
     */
    public boolean isSupported() {
        return true;
    }
}
