/*
 * Holds a lookup table from DeviceControl.Model ordinals to small switch labels, filled once in
 * the static initializer when the class loads.
 */
package app.device;

/**
 * DeviceControl.Model 枚举的 switch 映射
 */
public class ProcessSwitchMap {
    /**
     * Indexed by DeviceControl.Model ordinal. Values 1 to 9 serve as switch case labels, and 0 marks a
     * model with no case.
     */
    public static final int[] productModelOrdinals = new int[DeviceControl.Model.values().length];

    static {
        // Each entry sits in its own try so that a NoSuchFieldError for one missing constant
        // leaves the others filled; the catch blocks swallow the error without logging.
        try {
            // Models not named below, such as E1, keep the default 0.
            productModelOrdinals[DeviceControl.Model.E2.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.G2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.IONT1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.IONT2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.S0P.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.E28.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.G28.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.S28.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[DeviceControl.Model.S28S.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
    }
}
