/*
 * Wrappers over `android.util.Log` that tag each message with the caller's simple class name,
 * method and line, taken from the current thread's stack trace, and that wrap tags in brackets
 * through `getTag`. Every method returns at once unless the static `enabled` flag is true. That
 * flag is set by comparing this class's simple name with a fixed string. The logging methods share
 * one pattern: read the stack, fall back to an error line when it is too short, and otherwise
 * format the caller's frame.
 */
package app.common.log;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils2 {

	public static boolean enabled = "AcmeLog"
			.equals(LogUtils2.class.getSimpleName());

	public static void logException(String tag, Exception ex) {
		if (!enabled)
			return;
		// Element 3 is used as the calling frame. A trace shorter than four elements has no such
		// frame, so only a fallback error line is written. `lastIndexOf` gives -1 for a class
		// without a package, and `substring(0)` then keeps the whole name; "com.x.Foo" becomes
		// "Foo", and the location reads "Foo.bar():42".
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length < 4) {
			Log.e(getTag(tag), "Stack to shallow");
			return;
		} else {
			String className = ste[3].getClassName();
			int pos = className.lastIndexOf(".");
			Log.e(getTag(className.substring(pos + 1) + "." + ste[3].getMethodName() + "():"
					+ ste[3].getLineNumber()), "");
			// The log line carries only the caller location with an empty message. The exception
			// itself goes through `printStackTrace` to standard error, not through `Log`.
			ex.printStackTrace();
		}
	}

	public static void logVerbose(String tag, String logStr) {
		if (!enabled)
			return;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length < 4) {
			Log.e(getTag(tag), "Stack to shallow");
			return;
		} else {
			String className = ste[3].getClassName();
			int pos = className.lastIndexOf(".");
			String methodName = ste[3].getMethodName();
			int line = ste[3].getLineNumber();
			// The location is bracketed too, so tag "net" gives tag "[net]" and message
			// "[Foo.bar():42]\n" followed by the text.
			Log.v(getTag(tag), getTag(className.substring(pos + 1) + "." + methodName + "():" + line)
					+ "\n" + logStr);
		}
	}

	public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
		if (!enabled)
			return;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length < 4) {
			Log.e(getTag(tag), "Stack to shallow");
			return;
		} else {
			String className = ste[3].getClassName();
			int pos = className.lastIndexOf(".");
			Log.e(getTag(className.substring(pos + 1) + "." + ste[3].getMethodName() + "():"
					+ ste[3].getLineNumber()), msg);
			throwable.printStackTrace();
		}
	}

	public static void logDebug(String tag, String logStr) {
		if (!enabled)
			return;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length < 4) {
			Log.e(getTag(tag), "Stack to shallow");
			return;
		} else {
			String className = ste[3].getClassName();
			int pos = className.lastIndexOf(".");
			String methodName = ste[3].getMethodName();
			int line = ste[3].getLineNumber();
			Log.d(getTag(tag), getTag(className.substring(pos + 1) + "." + methodName + "():" + line)
					+ "\n" + logStr);
		}
	}

	public static void logInfo(String tag, String logStr) {
		if (!enabled)
			return;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length < 4) {
			Log.e(getTag(tag), "Stack to shallow");
			return;
		} else {
			String className = ste[3].getClassName();
			int pos = className.lastIndexOf(".");
			String methodName = ste[3].getMethodName();
			int line = ste[3].getLineNumber();
			Log.i(getTag(tag), getTag(className.substring(pos + 1) + "." + methodName + "():" + line)
					+ "\n" + logStr);
		}
	}

	public static void logWarn(String tag, String logStr) {
		if (!enabled)
			return;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length < 4) {
			Log.e(getTag(tag), "Stack to shallow");
			return;
		} else {
			String className = ste[3].getClassName();
			int pos = className.lastIndexOf(".");
			String methodName = ste[3].getMethodName();
			int line = ste[3].getLineNumber();
			Log.w(getTag(tag), getTag(className.substring(pos + 1) + "." + methodName + "():" + line)
					+ "\n" + logStr);
		}
	}

	public static void logError(String tag, String logStr) {
		if (!enabled)
			return;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length < 4) {
			Log.e(getTag(tag), "Stack to shallow");
			return;
		} else {
			String className = ste[3].getClassName();
			int pos = className.lastIndexOf(".");
			String methodName = ste[3].getMethodName();
			int line = ste[3].getLineNumber();
			// Unlike the other level methods, no newline separates the location from the message.
			Log.e(getTag(tag), getTag(className.substring(pos + 1) + "." + methodName + "():" + line)
					+ logStr);
		}
	}

	/**
	 * A non-empty tag returns "[tag]". A null or empty tag returns the simple class name of the
	 * first stack trace element, in brackets.
	 */
	public static String getTag(String tag) {
		if (TextUtils.isEmpty(tag) && Thread.currentThread().getStackTrace().length > 0) {
			String className = Thread.currentThread().getStackTrace()[0].getClassName();
			int pos = className.lastIndexOf(".");
			return "[" + className.substring(pos + 1) + "]";
		} else {
			return "[" + tag + "]";
		}
	}

}
