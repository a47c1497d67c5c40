/*
 * Names each switchable hardware line as a sysfs attribute file and writes its on/off state there
 * when used as a BooleanCallback. Each constant keeps its file path, file name and label. onResult
 * picks the text to write for that line and passes it, together with the path, to
 * CommandRunner.writeValue.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

public enum PowerPin2 implements BooleanCallback {
    XT_VBAT_OUT_EN("/sys/devices/soc.0/xt_dev.68/", "xt_vbat_out_en", "电池电压"),
    XT_OUT_5V_EN("/sys/devices/soc.0/xt_dev.68/", "xt_out_5v_en", "5V电压"),
    XT_GPIO_CPU1("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_cpu1", "CPU1上电使能"),
    XT_GPIO_REDLIGHT("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_redlight", "红光上电使能"),
    XT_DSL_VBAT_EN("/sys/devices/soc.0/xt_dev.68/", "xt_dsl_vbat_en", "ONU上电使能"),
    XT_TRACKER_POWER_EN("/sys/devices/soc.0/xt_dev.68/", "xt_tracker_power_en", "寻迹上电使能"),
    XT_TRACKER_EN("/sys/devices/soc.0/xt_dev.68/", "xt_tracker_en", "继电器2切换"),
    XT_ADSL_EN("/sys/devices/soc.0/xt_dev.68/", "xt_adsl_en", "继电器1切换"),
    XT_ID_5V_EN("/sys/devices/soc.0/xt_dev.68/", "xt_id_5v_en", "ID上电使能"),
    XT_ID_GPIO2("/sys/devices/soc.0/xt_dev.68/", "xt_id_gpio2", "AD Modem上电使能"),
    XT_ID_GPIO1("/sys/devices/soc.0/xt_dev.68/", "xt_id_gpio1", "ID  GPIO1"),
    XT_GPIO_SWITCH("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_switch", "交换机电源使能"),
    XT_GPIO_CPU2("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_cpu2", "CPU2上电使能"),
    SCAN_POWER_EN("/sys/devices/soc.0/scan_se955.69/", "power_status", "Scan 3v3 EN"),
    SCAN_START("/sys/devices/soc.0/scan_se955.69/", "start_scan", "Scan start(手动刷新)"),


    XT_DEMO_OTG_EN("/sys/devices/soc.0/xt_dev.68/", "xt_demo_otg_en","OTG"),
    XT_LAN_USB_SWITCH("/sys/devices/soc.0/xt_dev.68/", "xt_lan_usb_switch","网卡开关"),
    XT_LAN_3V3_EN("/sys/devices/soc.0/xt_dev.68/", "xt_lan_3v3_en","网卡开关3v3");

    public static final List<String> registry = new ArrayList<>();

    public final String fullPath;
    public final String fileName;
    public final String label;

    /**
     * The directory strings end with a slash, so concatenating them with the file name gives the
     * full attribute path.
     */
    private PowerPin2(String path, String fileName, String label) {
        this.fullPath = path + fileName;
        this.fileName = fileName;
        this.label = label;
    }

    @Override
    public void onResult(boolean isOn) {
        // Locking on the constant serializes writes to the same line; the inner lock on the same
        // object is reentrant and adds no wait.
        synchronized (this) {
            String value;

            // The scanner power file takes the words on/off, and the scan start file gets the
            // inverse, writing off for true; every other line takes 1 or 0.
            if (SCAN_POWER_EN == this) {
                value = isOn ? "on" : "off";
            } else if (SCAN_START == this) {
                value = isOn ? "off" : "on";
            } else {
                value = isOn ? "1" : "0";
            }

            String path;
            synchronized (this) {
                path = fullPath;
            }
            CommandRunner.writeValue(value, path);
        }
    }
}
