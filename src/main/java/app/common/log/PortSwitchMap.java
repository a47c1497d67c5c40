package app.common.log;

import app.device.ProductModelDetector;

// ProductModel 的 ordinal 到 switch 分支编号的映射表
public class PortSwitchMap {
    public static final int[] $SwitchMap$app$core$device$DeviceCommand;

    static {
        // Calling values() makes sure ProductModel is initialized before the table is filled.
        ProductModelDetector.ProductModel.values();
        // Indexed by ProductModel ordinal. Ordinals not listed stay 0, and ordinals 13 and above
        // fall outside the array.
        $SwitchMap$app$core$device$DeviceCommand = new int[13];
        try {
            $SwitchMap$app$core$device$DeviceCommand[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$device$DeviceCommand[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$device$DeviceCommand[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$device$DeviceCommand[6] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$device$DeviceCommand[7] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$device$DeviceCommand[11] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$device$DeviceCommand[12] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
