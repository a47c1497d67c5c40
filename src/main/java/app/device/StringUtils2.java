/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package app.device;

public class StringUtils2 {
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0 || "".equals(str.trim());
	}
}
