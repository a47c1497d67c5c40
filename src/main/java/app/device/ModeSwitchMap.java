/*
 * Maps each DeviceControl.Model ordinal to a case number for getPlatformInfo: ordinals 0, 1 and 2
 * give 1, 2 and 3.
 */
package app.device;

public class ModeSwitchMap {
    public static final int[] modelOrdinalMap;

    static {
        DeviceControl.Model.values();
        // Slots not set below stay 0, which getPlatformInfo rejects.
        modelOrdinalMap = new int[13];
        try {
            modelOrdinalMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modelOrdinalMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            modelOrdinalMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
