/*
 * Parses any object's toString() as a double. Null, the empty string or unparsable text returns
 * defaultValue.
 */
package unnamed;

public class NumberUtils {

    public static double toDouble(final Object obj, final double defaultValue) {
        if (obj == null || "".equals(obj)) {
            return defaultValue;
        }
        try {
            return Double.valueOf(obj.toString());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
