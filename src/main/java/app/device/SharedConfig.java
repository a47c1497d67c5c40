/*
 * Lazy singleton PowerControl that takes CommandRunner's GpioService once, when the first
 * getInstance call builds it.
 */
package app.device;

public class SharedConfig implements PowerControl {
    public static SharedConfig instance;
    public GpioService provider = CommandRunner.getGpioService();

    public static SharedConfig getInstance() {
        if (instance == null) {
            instance = new SharedConfig();
        }
        return instance;
    }
}
