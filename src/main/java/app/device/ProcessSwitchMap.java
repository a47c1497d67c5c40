package app.device;

/**
 * PRODUCT_MODEL 枚举的 switch 映射
 */
public class ProcessSwitchMap {
    /**
     * Indexed by PRODUCT_MODEL ordinal. Values 1 to 9 serve as switch case labels, and 0 marks a
     * model with no case.
     */
    public static final int[] productModelOrdinals = new int[PRODUCT_MODEL.values().length];

    static {
        // Each entry has its own try, so a constant absent at run time (NoSuchFieldError) skips
        // just that entry.
        try {
            productModelOrdinals[PRODUCT_MODEL.E2.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.G2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.IONT1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.IONT2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.S0P.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.E28.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.G28.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.S28.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            productModelOrdinals[PRODUCT_MODEL.S28S.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
    }
}
