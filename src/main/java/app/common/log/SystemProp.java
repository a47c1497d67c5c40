/*
 * Wraps Android system property access. Reads go straight to SystemProperties.get, while writes
 * are length-checked and then run as a setprop shell command through ShellCommand. The nested
 * holder classes only route getProp back to getSysProp.
 */
package app.common.log;

import android.os.SystemProperties;

public class SystemProp {

    public static final KeyHolder keys = new KeyHolder();
    public static final ValueHolder values = new ValueHolder();

    public static final class KeyHolder {

        public static final class NullKey {
            public NullKey() {
            }

            public String getProp(String key) {
                return getSysProp(key);
            }
        }

        public NullKey nullKey = new NullKey();
    }

    public static final class ValueHolder {

        public static final class DefaultValue {
            public DefaultValue() {
            }
        }

        public final DefaultValue defaultValue = new DefaultValue();

        public final NullValue nullValue = new NullValue();

        public static final class NullValue {
            public NullValue() {
            }

            public String getProp(String key) {
                return getSysProp(key);
            }
        }
    }


    public static String getSysProp(String key) {
        return SystemProperties.get(key);
    }


    public static void setSysProp(String key, String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // Keys of 32 or more characters and values of 92 or more are rejected before any shell
        // command runs.
        if (key.length() >= 32) {
            throw new IllegalArgumentException("setSysProp 键最长可设置31个字符，当前" + key + "长度为" + key.length());
        } else if (value.length() >= 92) {
            throw new IllegalArgumentException("setSysProp 值最长可设置91个字符，当前" + value + "长度为" + value.length());
        } else {
            // A value made only of whitespace is sent as an empty string; any other value is sent
            // untrimmed.
            ShellCommand.execShell("setprop " + shellQuote(key) + " " + shellQuote(value.trim().isEmpty() ? "" : value));
        }
    }

    private static String shellQuote(String s) {
        // Wraps the text in single quotes and turns each embedded quote into close-quote, escaped
        // quote, reopen, so it's becomes 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
