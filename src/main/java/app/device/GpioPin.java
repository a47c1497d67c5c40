package app.device;

/**
 * 引脚控制
 *
 *
 */
public enum GpioPin implements BooleanCallback {
    _3V3_EN(Constants.PATH_PREFIX, "3v3_en", "3v3_en"),
    _5IN1_GPIO(Constants.PATH_PREFIX, "5in1_gpio", "5in1_gpio"),
    _5IN_BAT_EN(Constants.PATH_PREFIX, "5in_bat_en", "5in_bat_en"),
    BACK_5V_EN(Constants.PATH_PREFIX, "back_5v_en", "back_5v_en"),
    BACK_GPIO1(Constants.PATH_PREFIX, "back_gpio1", "back_gpio1"),
    BACK_GPIO2(Constants.PATH_PREFIX, "back_gpio2", "back_gpio2"),
    BAT_BACK_EN(Constants.PATH_PREFIX, "bat_back_en", "bat_back_en"),
    CHG_EN1(Constants.PATH_PREFIX, "chg_en1", "chg_en1"),
    DEMO_OTG_EN(Constants.PATH_PREFIX, "demo_otg_en", "demo_otg_en"),
    GPIO_REDLIGHT(Constants.PATH_PREFIX, "gpio_redlight", "gpio_redlight"),
    LAN1_3V3_EN(Constants.PATH_PREFIX, "lan1_3v3_en", "lan1_3v3_en"),
    LAN1_SW(Constants.PATH_PREFIX, "lan1_sw", "lan1_sw"),
    OPT_EN(Constants.PATH_PREFIX, "opt_en", "opt_en"),
    SCAN_EN(Constants.PATH_PREFIX, "scan_en", "scan_en"),
    UART4_3V3_EN(Constants.PATH_PREFIX, "uart4_3v3_en", "uart4_3v3_en"),
    USB_SEL(Constants.PATH_PREFIX, "usb_sel", "usb_sel"),
    USB_SS_EN(Constants.PATH_PREFIX, "usb_ss_en", "usb_ss_en"),
    USW_PD(Constants.PATH_PREFIX, "usw_pd", "usw_pd"),
    USW_SEL(Constants.PATH_PREFIX, "usw_sel", "usw_sel"),
    WIFI_PWR_EN(Constants.PATH_PREFIX, "wifi_pwr_en", "wifi_pwr_en");

    public final String path;
    public final String name;

    GpioPin(String prefix, String path, String uClib) {
        this.path = prefix + path;
        this.name = uClib;
    }

    @Override
    public void onResult(boolean value) {
        String v = value ? "1" : "0";
        String path;
        synchronized (this) {
            path = this.path;
        }
        CommandRunner.writeFile(v, path);
    }

    private static class Constants {
        private final static String PATH_PREFIX = "/sys/senter_ctrl/";
    }
}
