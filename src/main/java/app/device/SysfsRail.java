/*
 * Maps each power or scan control line to a sysfs file and writes its state there. Each constant
 * joins its directory and file name into path. onResult turns the boolean into the text that file
 * expects and hands it, with the path, to CommandRunner.writeValue.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

public enum SysfsRail implements BooleanCallback {
    //PIN值     路径            文件名称                    描述
    XT_VBAT_OUT_EN("/sys/devices/soc.0/xt_dev.72/", "xt_vbat_out_en", "电池电压"),
    XT_OUT_5V_EN("/sys/devices/soc.0/xt_dev.72/", "xt_out_5v_en", "5V电压"),
    XT_GPIO_CPU1("/sys/devices/soc.0/xt_dev.72/", "xt_gpio_cpu1", "CPU1上电使能"),
    XT_GPIO_REDLIGHT("/sys/devices/soc.0/xt_dev.72/", "xt_gpio_redlight", "红光上电使能"),
    XT_DSL_VBAT_EN("/sys/devices/soc.0/xt_dev.72/", "xt_dsl_vbat_en", "ONU上电使能"),
    XT_TRACKER_POWER_EN("/sys/devices/soc.0/xt_dev.72/", "xt_tracker_power_en", "寻迹上电使能"),
    XT_TRACKER_EN("/sys/devices/soc.0/xt_dev.72/", "xt_tracker_en", "继电器2切换"),
    XT_ADSL_EN("/sys/devices/soc.0/xt_dev.72/", "xt_adsl_en", "继电器1切换"),
    XT_ID_5V_EN("/sys/devices/soc.0/xt_dev.72/", "xt_id_5v_en", "ID上电使能"),
    XT_ID_GPIO2("/sys/devices/soc.0/xt_dev.72/", "xt_id_gpio2", "AD Modem上电使能"),
    XT_ID_GPIO1("/sys/devices/soc.0/xt_dev.72/", "xt_id_gpio1", "ID  GPIO1"),
    XT_GPIO_SWITCH("/sys/devices/soc.0/xt_dev.72/", "xt_gpio_switch", "交换机电源使能"),
    XT_GPIO_CPU2("/sys/devices/soc.0/xt_dev.72/", "xt_gpio_cpu2", "CPU2上电使能"),
    SCAN_POWER_EN("/sys/devices/soc.0/scan_se955.71/", "power_status", "Scan 3v3 EN"),
    SCAN_START("/sys/devices/soc.0/scan_se955.71/", "start_scan", "Scan start(手动刷新)"),
    XT_DEMO_OTG_EN("/sys/devices/soc.0/xt_dev.72/", "xt_demo_otg_en", "OTG"),
    XT_LAN_USB_SWITCH("/sys/devices/soc.0/xt_dev.72/", "xt_lan_usb_switch", "网卡开关"),
    XT_LAN_3V3_EN("/sys/devices/soc.0/xt_dev.72/", "xt_lan_3v3_en", "网卡开关3v3");

    public static final List<String> allNames = new ArrayList<>();

    public final String path;
    public final String fileName;
    public final String description;

    private SysfsRail(String path, String fileName, String description) {
        // path holds the full file path while fileName keeps the bare name; for example,
        // XT_OUT_5V_EN gets "/sys/devices/soc.0/xt_dev.72/xt_out_5v_en".
        this.path = path + fileName;
        this.fileName = fileName;
        this.description = description;
    }

    @Override
    public void onResult(boolean result) {
        // Locking on the constant keeps writes to one line from overlapping across threads, while
        // different constants can still write at the same time.
        synchronized (this) {
            String command;
            // SCAN_POWER_EN takes "on" or "off", and every rail other than the two scan lines
            // takes "1" or "0".
            if (this == SCAN_POWER_EN) {
                command = (result ? "on" : "off"); //输出上电拉高
            } else if (this == SCAN_START) {//手动刷新
                // SCAN_START is inverted: true writes "off" and false writes "on".
                command = (result ? "off" : "on"); //平时关
            } else {
                command = (result ? "1" : "0"); //输出上电拉高
            }

            String currentPath;
            synchronized (this) {
                currentPath = path;
            }
            CommandRunner.writeValue(command, currentPath);
        }
    }
}
