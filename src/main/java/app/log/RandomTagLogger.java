package app.log;

import android.util.Log;

import app.log.core.LogWriter;

/**
 * Prints to logcat with the tag prefixed by a digit 0–9 that differs from the previous call's; a
 * repeat is bumped by one modulo 10, so 9 becomes 0.
 */
public class RandomTagLogger implements LogWriter {
    public int lastTag = 0;

    @Override
    public void log(int priority, String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        int tagLen = 10;
        int cur = (int) (Math.random() * tagLen);
        if (cur == lastTag) {
            cur++;
            cur %= tagLen;
        }
        lastTag = cur;
        sb.append(String.valueOf(cur));
        sb.append(tag);
        Log.println(priority, sb.toString(), msg);
    }
}
