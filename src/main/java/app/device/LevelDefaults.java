/*
 * Two static, mutable byte levels shared package-wide, both starting at 0x03.
 */
package app.device;

public class LevelDefaults {
    public static byte primaryLevel = 0x03;
    public static byte secondaryLevel = 0x03;
}
