/*
 * Maps named hardware control switches to sysfs nodes and turns a boolean callback into a write of
 * "1" or "0" to that node. Each constant joins a directory and a node name into fullPath when it
 * is constructed. onResult later passes the value and that path to CommandRunner.writeValue. Most
 * constants live under the senter_ctrl directory; the last two live under hardware_scan_ctrl.
 */
package app.device;

/**
 * Enum responsible for handling GPIO control operations.
 **/
public enum SysGpioPin implements BooleanCallback {

    _1012A_POW_EN("/sys/senter_ctrl/", "1012a_pow_en", "1012a_pow_en"),
    _5IN1_EN("/sys/senter_ctrl/", "5in1_en", "5in1_en"),
    _5IN1_GPIO("/sys/senter_ctrl/", "5in1_gpio", "5in1_gpio"),
    _5IN_BAT_EN("/sys/senter_ctrl/", "5in_bat_en", "5in_bat_en"),
    ADSL_5V_EN("/sys/senter_ctrl/", "adsl_5v_en", "adsl_5v_en"),
    ADSL_CL_EN("/sys/senter_ctrl/", "adsl_cl_en", "adsl_cl_en"),
    ADSL_EN("/sys/senter_ctrl/", "adsl_en", "adsl_en"),
    BACK_5V_EN("/sys/senter_ctrl/", "back_5v_en", "back_5v_en"),
    BACK_GPIO1("/sys/senter_ctrl/", "back_gpio1", "back_gpio1"),
    BACK_GPIO2("/sys/senter_ctrl/", "back_gpio2", "back_gpio2"),
    BAT_BACK_EN("/sys/senter_ctrl/", "bat_back_en", "bat_back_en"),
    DEMO_OTG_EN("/sys/senter_ctrl/", "demo_otg_en", "demo_otg_en"),
    DSL_VBAT_EN("/sys/senter_ctrl/", "dsl_vbat_en", "dsl_vbat_en"),
    GPIO_REDLIGHT("/sys/senter_ctrl/", "gpio_redlight", "gpio_redlight"),
    HOLD_EN("/sys/senter_ctrl/", "hold_en", "hold_en"),
    I2C_EN("/sys/senter_ctrl/", "i2c_en", "i2c_en"),
    LAN1_3V3_EN("/sys/senter_ctrl/", "lan1_3v3_en", "lan1_3v3_en"),
    ONU_BAT_EN("/sys/senter_ctrl/", "onu_bat_en", "onu_bat_en"),
    OPT_EN("/sys/senter_ctrl/", "opt_en", "opt_en"),
    OVP_EN("/sys/senter_ctrl/", "ovp_en", "ovp_en"),
    SENTER_ADSL_AUDIO_SE("/sys/senter_ctrl/", "senter_adsl_audio_sel",
            "senter_adsl_audio_sel"),
    SENTER_GPS_EN("/sys/senter_ctrl/", "senter_gps_en", "senter_gps_en"),
    TRACKER_EN("/sys/senter_ctrl/", "tracker_en", "tracker_en"),
    TRACKER_PWR_EN("/sys/senter_ctrl/", "tracker_pwr_en", "tracker_pwr_en"),
    UART_IC_PWR_EN("/sys/senter_ctrl/", "uart_ic_pwr_en", "uart_ic_pwr_en"),
    UART_SEL1("/sys/senter_ctrl/", "uart_sel1", "uart_sel1"),
    UART_SEL2("/sys/senter_ctrl/", "uart_sel2", "uart_sel2"),
    USB_BC_SEL("/sys/senter_ctrl/", "usb_bc_sel", "usb_bc_sel"),
    USB_SEL("/sys/senter_ctrl/", "usb_sel", "usb_sel"),
    USB_SS_EN("/sys/senter_ctrl/", "usb_ss_en", "usb_ss_en"),
    USW_SEL("/sys/senter_ctrl/", "usw_sel", "usw_sel"),
    WIFI_PWR_EN("/sys/senter_ctrl/", "wifi_pwr_en", "wifi_pwr_en"),
    /**
     * These two use a different directory, so their fullPath is, for example,
     * /sys/hardware_scan_ctrl/senter_power.
     */
    SENTER_POWER ("/sys/hardware_scan_ctrl/","senter_power","senter_power"),
    SENTER_START_SCAN ("/sys/hardware_scan_ctrl/","senter_start_scan","senter_start_scan");


    /**
     * Built once from directory plus node name: "/sys/senter_ctrl/" + "usb_sel" gives
     * "/sys/senter_ctrl/usb_sel". The directory must end in a slash for the join to form a path.
     */
    public final String fullPath;
    /**
     * Taken from the third constructor argument, which for every constant equals the node name
     * used in the path.
     */
    public final String nodeName;


    SysGpioPin(String path, String func, String name) {
        this.fullPath = path + func;
        this.nodeName = name;
    }

    @Override
    public void onResult(boolean newState) {
        // 将布尔值映射为 "1" 和 "0" 并通过 runner 执行写入操作
        String val = newState ? "1" : "0";
        String path;
        synchronized (this) {
            path = fullPath;
        }
        // The write runs after the monitor is released. Two concurrent calls on the same pin can
        // therefore finish in either order, and the last write sets the node.
        CommandRunner.writeValue(val, path);
    }
}
