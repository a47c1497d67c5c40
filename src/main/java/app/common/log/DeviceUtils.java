/*
 * Static helpers for byte-array conversion, searching and hex formatting, a model-dependent device
 * identifier lookup, logging wrappers, log setup and log-file cleanup, plus one shared
 * `OpticalPowerInfo` value. The log wrappers pass a level number and message to
 * `Logs.withTag(tag)`. `initLogger` adds a formatter-backed `FilteredLogger` and a `FileLogger` to
 * the shared `Logs.logger.loggers` list, then installs `CrashHandler2` as the default
 * uncaught-exception handler. `deleteOldFiles` and `startCleanupThread` apply a retention time in
 * milliseconds. `settings` stays null until `initSettings` runs.
 */
package app.common.log;

import app.device.DeviceControl;
import app.device.OpticalPowerInfo;
import app.device.PonWavelength;
import app.log.CrashHandler2;
import app.log.FileLogger;
import app.log.FilteredLogger;
import app.log.LogCleanupThread;
import app.log.RandomTagLogger;
import app.log.logger.core.LogFormatter;
import app.log.core.Logs;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * Big-endian conversion of up to 4 bytes to an int.
     */
    public static int bytesToInt(byte... bytes) {
        // More than four bytes cannot fit in an int. A single byte returns early as its unsigned
        // value. An empty array leaves the buffer all zero, so it returns 0.
        if (bytes.length > 4) throw new IllegalArgumentException();
        if (bytes.length == 1) return bytes[0] & 0xFF;
        byte[] _bytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            _bytes[i] = bytes[i];
        }
        if (_bytes.length > 4) throw new IllegalArgumentException();
        byte[] tmp = new byte[4];
        // Right-aligns the input in a 4-byte buffer so the missing high bytes are zero; {0x01,
        // 0x02} becomes {0, 0, 1, 2}, giving 0x0102 = 258.
        int offset = tmp.length - _bytes.length;
        for (int i = 0; i < _bytes.length; i++) {
            tmp[offset + i] = _bytes[i];
        }
        // Masking with 0xFF stops sign extension, so 0x80 adds 128 rather than -128.
        int a2 = tmp[0] & 0xFF;
        int a1 = tmp[1] & 0xFF;
        int a0 = tmp[2] & 0xFF;
        int b = tmp[3] & 0xFF;
        int result = a2 << 24 | a1 << 16 | a0 << 8 | b;
        return Integer.valueOf(result);
    }

	public static <T> T requireNonNull(T obj){
		if (obj == null) throw new NullPointerException();
		return obj;
	}

	public static <T> T requireNonNullValue(T value) {
		if (null == value) throw new NullPointerException();
		return value;
	}

	/**
	 * Returns the first index where `match` occurs in `src`, or -1. The outer loop counts down the
	 * remaining length, so it only tries start positions where the whole match fits; with a src of
	 * length 5 and a match of length 2, i runs from 0 to 3. An empty match is rejected because
	 * `match[0]` is read.
	 */
	public static int indexOf(byte[] src, byte[] match) {
		if (match.length == 0) throw new IllegalArgumentException();
		int ret = -1;
		int i = 0;
		for (int srcLen = src.length; srcLen >= match.length; srcLen--) {
			/* Look for first character. */
			if (src[i] == match[0]) {
				/* Found first character, now look at the rest of match */
				for (int j = 0; j < match.length; j++) {
					if (src[i + j] != match[j]) break;
					if (j == match.length - 1) {
						ret = i;
						break;
					}
				}
				if (ret != -1) break;
			}
			i++;
		}
		return ret;
	}

	public static final boolean arrayEquals(byte[] array1, byte[] array2) {
		// The length check comes first so the index loop stays in bounds; a null array throws
		// `NullPointerException` on `.length`.
		if (array1.length != array2.length) return false;
		for (int i = 0; i < array2.length; i++) {
			if (array1[i] != array2[i]) return false;
		}
		return true;
	}

	public static byte[] toByteArray(List<Byte> list) {
		byte[] bytes = new byte[list.size()];
		for (int i = 0; i < bytes.length; i++) {
			// A null element throws here instead of failing while unboxing on the next line.
			requireNonNullValue(list.get(i));
			bytes[i] = list.get(i);
		}
		return bytes;
	}

	/**
	 * Copies the half-open range [start, end); start 2 and end 5 give 3 bytes, and start equal to
	 * end gives an empty array.
	 */
	public static byte[] subBytes(List<Byte> list, int start, int end) {
		if (end < start) throw new IllegalArgumentException();
		if (start < 0) throw new IllegalArgumentException();
		if (end > list.size()) throw new IllegalArgumentException();
		byte[] bytes = new byte[end - start];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = requireNonNull(list.get(start + i));
		}
		return bytes;
	}

	public static byte[] copyRange(byte[] src, int start, int end) {
		if (end < start) throw new IllegalArgumentException();
		if (start < 0) throw new IllegalArgumentException();
		if (end > src.length) throw new IllegalArgumentException();
		byte[] bytes = new byte[end - start];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = src[start + i];
		}
		return bytes;
	}

	/**
	 * Each byte becomes two uppercase hex digits followed by a space, and trim drops the leading
	 * and trailing spaces: {0x0A, (byte) 0xFF} gives "0A FF". An empty array gives "". `& 0x0F`
	 * keeps only the nibble even when the shift sign-extends a negative byte.
	 */
	public static String toHexString(byte... b) {
		if (b == null) return "NULL";
		char[] mChars = "0123456789ABCDEF".toCharArray();
		char mChar = ' ';
		StringBuffer sb = new StringBuffer(b.length * 4);// 每个字节用 2个十六进制字符表示，然后再加一个空格
		sb.append(mChar);
		for (int i = 0; i < b.length; i++) {
			sb.append(mChars[(b[i] >> 4) & 0x0F]);
			sb.append(mChars[b[i] & 0x0F]);
			sb.append(mChar);
		}
		return sb.toString().trim();
	}

	public static String toHexString(List<Byte> list) {
		if (list == null) return "NULL";
		char[] mChars = "0123456789ABCDEF".toCharArray();
		char mChar = ' ';
		StringBuffer sb = new StringBuffer(list.size() * 4);// 每个字节用 2个十六进制字符表示，然后再加一个空格
		sb.append(mChar);
		for (int i = 0; i < list.size(); i++) {
			byte b = list.get(i);
			sb.append(mChars[(b >> 4) & 0x0F]);
			sb.append(mChars[b & 0x0F]);
			sb.append(mChar);
		}
		// Unlike the array overload, the result is not trimmed, so it keeps a leading and a
		// trailing space (" 0A FF "), and an empty list gives " ".
		return sb.toString();
	}

	/**
	 * Chooses the identifier source by device model; a null model returns "". The five listed U8
	 * models read "gsm.phone.imei", M1 and P1 use `Build.getSerial()`, and every other model reads
	 * "gsm.phone.imei1". Both property reads default to "".
	 */
	public static String getImei() {
		String imei = "";
		final DeviceControl.Model model = DeviceControl.getInstance().model;
		if (model != null) {
			switch (model) {
				case U8600:
				case U8500_1G:
				case U8500:
				case U8100:
				case U8200:
					imei = SystemProperties.get("gsm.phone.imei", "");
					break;
				case M1:
				case P1:
					imei = Build.getSerial();
					break;
				default:
					imei = SystemProperties.get("gsm.phone.imei1", "");
					break;
			}
		}
		return imei;
	}

	/**
	 * Logs at debug level; array values are printed element by element.
	 */
	public static void logDebug(String tag, String msg) {
		// Because `msg` is a String, only the null case (logged as "null") and the `toString` case
		// can be reached.
		Object object = msg;
		Logs.withTag(tag).log(3, null,
				object == null ? "null"
				: !object.getClass().isArray() ? object.toString()
				: object instanceof boolean[] ? Arrays.toString((boolean[]) object)
				: object instanceof byte[] ? Arrays.toString((byte[]) object)
				: object instanceof char[] ? Arrays.toString((char[]) object)
				: object instanceof short[] ? Arrays.toString((short[]) object)
				: object instanceof int[] ? Arrays.toString((int[]) object)
				: object instanceof long[] ? Arrays.toString((long[]) object)
				: object instanceof float[] ? Arrays.toString((float[]) object)
				: object instanceof double[] ? Arrays.toString((double[]) object)
				: object instanceof Object[] ? Arrays.deepToString((Object[]) object)
				: "Couldn't find a correct type for the object");
	}

	public static void logError(String tag, String msg) {
		Logs.withTag(tag).log(6, null, msg);
	}

	public static void logVerbose(String tag, String msg) {
		Logs.withTag(tag).log(2, null, msg);
	}

	public static void logWarn(String tag, String msg) {
		Logs.withTag(tag).log(5, null, msg);
	}

	/**
	 * Each call appends another pair of loggers to the shared list, so calling it twice makes
	 * every message go out twice.
	 */
	public static void initLogger(Context ctx, String tag, boolean debug) {
		LogFormatter.Builder builder = new LogFormatter.Builder();
		builder.showThreadInfo = false;
		builder.maxDepth = 3;
		builder.methodCount = 1;
		builder.tagGenerator = new RandomTagLogger();
		builder.tag = tag;
		LogFormatter formatter = new LogFormatter(builder);

		Logs.logger.loggers.add(new FilteredLogger(formatter, debug));
		// Logs go to the app's external files directory, or to the internal files directory when
		// the external one is null.
		File dir = ctx.getExternalFilesDir(null);
		dir = dir != null ? dir : ctx.getFilesDir();
		Logs.logger.loggers.add(new FileLogger(dir.getAbsolutePath(), tag));
		CrashHandler2 handler = CrashHandler2.INSTANCE;
		handler.context = ctx;
		// remember the previous handler before replacing it
		handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * 启动清除日志的线程
	 */
	public static void startCleanupThread(Context context, long keepTime) {
		// Each call starts a new thread that is given the context and the retention time.
		new LogCleanupThread(context, keepTime).start();
	}

	/**
	 * 删除过期的日志文件
	 */
	public static void deleteOldFiles(File file, long keepTime) {
		// Walks directories recursively and deletes only plain files whose age exceeds `keepTime`
		// milliseconds; directories are kept even when they become empty. With `keepTime`
		// 86400000, files modified more than one day ago are removed. A missing or non-directory
		// root only logs a warning.
		if (!file.exists() || !file.isDirectory()) {
			logWarn("emptyFolder", "delete file " + file.getAbsolutePath() + "failed!");
		} else {
			File[] files = file.listFiles();
			for (File childFile : files) {
				if (childFile.isDirectory()) {
					deleteOldFiles(childFile, keepTime);
				} else {
					// 如果文件最后修改时间超过保留时间，把它删除掉
					if (System.currentTimeMillis() - childFile.lastModified() > keepTime) {
						if (!childFile.delete())
							logWarn("emptyFolder", "delete file " + childFile.getAbsolutePath() + "failed!");
					}
				}
			}
		}
	}

	/**
	 * Returns true if the string is null or 0-length.
	 *
	 * @param str the string to be examined
	 * @return true if str is null or zero length
	 */
	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0) return true;
		else return false;
	}

	/**
	 * The same reference, or both null, counts as equal. Two Strings use `String.equals`; other
	 * non-null pairs are compared char by char, and a single null gives false.
	 */
	public static boolean equalsCharSequence(CharSequence a, CharSequence b) {
		if (a == b) return true;
		if (a instanceof String && b instanceof String)
			return a.equals(b);
		if (a != null && b != null) {
			int length = a.length();
			if (length != b.length()) return false;
			// Slow path; compare char by char
			for (int i = 0; i < length; i++) {
				if (a.charAt(i) != b.charAt(i)) return false;
			}
			return true;
		}
		return false;
	}

	public static boolean isIpv4Address(String input) {
		Pattern IP_ADDRESS = Pattern.compile("(([1-9])|([1-9]\\d)|([1]\\d{2})|([2][0-4]\\d)|([2][5][0-5]))" +
				"(\\.((\\d)|([1-9]\\d)|([1]\\d{2})|([2][0-4]\\d)|([2][5][0-5]))){3}");
		return input != null && IP_ADDRESS.matcher(input).matches();
	}

	/**
	 * Reverses the little-endian output of `longToBytes`: value 0x0102 with length 2 gives {0x02,
	 * 0x01}, which becomes {0x01, 0x02}.
	 */
	public static final byte[] longToBytesBigEndian(long value, int length) {
		byte[] intBytes = longToBytes(value, length);
		byte[] bytes = new byte[intBytes.length];
		for (int i = 0; i < intBytes.length; i++) {
			bytes[i] = intBytes[intBytes.length - 1 - i];
		}
		return bytes;
	}

	/**
	 * Little-endian: byte i holds bits 8i to 8i+7 of `value`. Length 0 returns an empty array, and
	 * a negative length throws.
	 */
	public static final byte[] longToBytes(long value, int length) {
		if (length < 0) throw new IllegalArgumentException();
		if (length == 0) return new byte[0];
		byte[] bytes = new byte[length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	/**
	 * Walks the cause chain and returns "" when any cause is an `UnknownHostException`; otherwise
	 * it returns the full `printStackTrace` text of `e`.
	 */
	public static String stackTraceToString(Throwable e) {
			Throwable cause = e;
			while (cause != null && !(cause instanceof UnknownHostException)) {
				cause = cause.getCause();
			}
			if (cause != null) return "";
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			return sw.toString();
	}

	/**
	 * Replaces the shared `settings` with a new object using the 1490 nm wavelength and a dbm of
	 * -70, so earlier holders of the old reference keep the old values.
	 */
	public static void initSettings() {
		settings = new OpticalPowerInfo();
		settings.waveLength = PonWavelength.WL1490nm.getNanometers();
		settings.dbm = -70d;
	}

	public static OpticalPowerInfo settings;
}
