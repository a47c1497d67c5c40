/*
 * Lists device control nodes as sysfs paths and switches them by writing text to those paths. Each
 * constant joins its directory prefix and node name into fullPath once, at construction. onResult,
 * the BooleanCallback hook, turns the boolean into the text the node expects and hands it, with
 * the path, to CommandRunner.writeValue.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

public enum PowerPin implements BooleanCallback {
    XT_VBAT_OUT_EN("/sys/devices/soc/soc:xt_dev/", "xt_vbat_out_en", "电池电压"),
    XT_OUT_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_out_5v_en", "5V电压"),
    XT_GPIO_CPU1("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu1", "CPU1上电使能"),
    XT_GPIO_REDLIGHT("/sys/devices/soc/soc:xt_dev/", "xt_gpio_redlight", "红光上电使能"),
    XT_DSL_VBAT_EN("/sys/devices/soc/soc:xt_dev/", "xt_dsl_vbat_en", "ONU上电使能"),
    XT_TRACKER_POWER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_power_en", "寻迹上电使能"),


    XT_TRACKER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_en", "继电器2切换"),
    XT_ADSL_EN("/sys/devices/soc/soc:xt_dev/", "xt_adsl_en", "继电器1切换"),

    XT_ID_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_id_5v_en", "ID上电使能"),
    XT_ID_GPIO2("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio2", "AD Modem上电使能"),
    XT_ID_GPIO1("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio1", "ID  GPIO1"),
    XT_GPIO_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_gpio_switch", "交换机电源使能"),
    XT_GPIO_CPU2("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu2", "CPU2上电使能"),


    SCAN_POWER_EN("/sys/devices/soc/soc:scan_se955/", "power_status", "Scan 3v3 EN"),


    SCAN_START("/sys/devices/soc/soc:scan_se955/", "start_scan", "Scan start(手动刷新)"),

    XT_DEMO_OTG_EN("/sys/devices/soc/soc:xt_dev/", "xt_demo_otg_en", "OTG"),
    XT_GPIO_90("/sys/devices/soc/soc:xt_dev/", "xt_gpio90", "GPIO90"),
    XT_GPIO_97("/sys/devices/soc/soc:xt_dev/", "xt_gpio97", "GPIO97"),
    XT_LAN_USB_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_lan_usb_switch", "网卡开关"),
    XT_LAN_3V3_EN("/sys/devices/soc/soc:xt_dev/", "xt_lan_3v3_en", "网卡开关3v3");
    public static final List<String> registry = new ArrayList<String>();
    public final String fullPath;
    public final String nodeName;
    public final String label;

    /**
     * No separator is inserted, so each prefix ends with a slash; for example, the scan directory
     * plus "power_status" forms the full node path.
     */
    private PowerPin(String prefix, String nodeName, String label) {
        this.fullPath = prefix + nodeName;
        this.nodeName = nodeName;
        this.label = label;
    }

    @Override
    public void onResult(boolean val) {
        String value;
        // Locking on the constant serializes writes to one pin, while different pins can be
        // written at the same time.
        synchronized (this) {
            // The scan power node takes "on" or "off". SCAN_START is inverted, so true writes
            // "off" and false writes "on". Every other node takes "1" or "0".
            if (SCAN_POWER_EN == this) {
                value = val ? "on" : "off";
            } else if (SCAN_START == this) {
                value = val ? "off" : "on";
            } else {
                value = val ? "1" : "0";
            }

            String path;
            synchronized (this) {
                path = this.fullPath;
            }

            CommandRunner.writeValue(value, path);
        }
    }
}
