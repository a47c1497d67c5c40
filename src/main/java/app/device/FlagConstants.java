/*
 * Exposes one flag, ENABLED, set to true by parsing a string rather than a literal.
 */
package app.device;

public final class FlagConstants {
    public final static boolean ENABLED = Boolean.parseBoolean("true");
}
