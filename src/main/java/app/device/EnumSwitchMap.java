package app.device;

public class EnumSwitchMap {
    public static final int[] kindSwitchMap;

    static {
        // Calls ProductModel.values() so the enum is initialised first. Slots 3..7 get case numbers 1..5,
        // and all other slots stay 0.
        ProductModelDetector.ProductModel.values();
        kindSwitchMap = new int[13];
        try {
            kindSwitchMap[3] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindSwitchMap[4] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindSwitchMap[5] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindSwitchMap[6] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindSwitchMap[7] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
