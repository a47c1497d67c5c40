package app.device;

/**
 * 对MCU控制的GPIO的抽象描述接口
 *
 *
 */

public interface GpioService {
    /**
     * 更新引脚
     */
    @Deprecated
    void reloadPins();

    /**
     * 根据管脚Id获取状态对象
     */
    @Deprecated
    BooleanCallback getPin(GpioPinId gpioPinId);

    void setFeature(Feature feature, boolean enable);

    /**
     * GPIO 管脚Id
     */
    @Deprecated
    enum GpioPinId {
        XT_VBAT_OUT_EN, // 0
        XT_OUT_5V_EN, // 1
        XT_GPIO_CPU1, // 2
        XT_GPIO_REDLIGHT, // 3
        XT_DSL_VBAT_EN, // 4
        XT_TRACKER_POWER_EN, // 5
        XT_TRACKER_EN, // 6
        XT_ADSL_EN, // 7
        XT_ID_5V_EN, // 8
        XT_ID_GPIO2, // 9
        XT_ID_GPIO1, // 10
        XT_GPIO_SWITCH, // 11
        XT_GPIO_CPU2, // 12
        SCAN_POWER_EN, // 13
        SCAN_START, // 14
        XT_DEMO_OTG_EN, // 15
        XT_LAN_USB_SWITCH, // 16
        XT_LAN_3V3_EN, // 17
    }

    //定义feature
    enum Feature {
        //所有特性
        ALL,
        XDSL,
        ONU,
        SPEED,
        LAN,
        FSM,
        TDR,
        SMART_IR,
        RED_LIGHT,
        BAT_BACK
    }
}
