/*
 * Process-wide static fields: active and enabled flags plus a current stage.
 */
package app.speedtest.config;

public class SpeedTestState {
    public static boolean active;
    public static int currentStage;
    public static boolean enabled;

}
