/*
 * Lists power and switch control nodes under sysfs device directories, and turns each one on or
 * off by writing a text value to its file. Each constant joins its directory and file name into
 * path. onResult picks the value to write and passes it, with that path, to
 * CommandRunner.writeValue.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

/**
 * GPIO 上电控制列表
 */
public enum PowerGpio2 implements BooleanCallback {
    //电池开关
    XT_VBAT_OUT_EN("/sys/devices/soc/soc:xt_dev/", "xt_vbat_out_en", "电池电压"),
    //5V开关
    XT_OUT_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_out_5v_en", "5V电压"),
    //cpu1
    XT_GPIO_CPU1("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu1", "CPU1上电使能"),
    //红光
    XT_GPIO_REDLIGHT("/sys/devices/soc/soc:xt_dev/", "xt_gpio_redlight", "红光上电使能"),
    //ONU上电
    XT_DSL_VBAT_EN("/sys/devices/soc/soc:xt_dev/", "xt_dsl_vbat_en", "ONU上电使能"),
    //寻迹
    XT_TRACKER_POWER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_power_en", "寻迹上电使能"),
    //继电器2
    XT_TRACKER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_en", "继电器2切换"),
    //继电器1
    XT_ADSL_EN("/sys/devices/soc/soc:xt_dev/", "xt_adsl_en", "继电器1切换"),
    //ID POWER
    XT_ID_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_id_5v_en", "ID上电使能"),
    XT_ID_GPIO2("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio2", "AD Modem上电使能"),


    XT_ID_GPIO1("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio1", "ID  GPIO1"),
    //交换机
    XT_GPIO_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_gpio_switch", "交换机电源使能"),
    XT_GPIO_CPU2("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu2", "CPU2上电使能"),

    SCAN_POWER_EN("/sys/devices/soc/soc:scan_se955/", "power_status", "Scan 3v3 EN"),
    SCAN_START("/sys/devices/soc/soc:scan_se955/", "start_scan", "Scan start(手动刷新)"),

    XT_DEMO_OTG_EN("/sys/devices/soc/soc:xt_dev/", "xt_demo_otg_en", "OTG"),
    XT_GPIO_90("/sys/devices/soc/soc:xt_dev/", "xt_gpio90", "GPIO90"),
    XT_GPIO_97("/sys/devices/soc/soc:xt_dev/", "xt_gpio97", "GPIO97"),

    XT_LAN_USB_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_lan_usb_switch", "网卡开关"),
    XT_LAN_3V3_EN("/sys/devices/soc/soc:xt_dev/", "xt_lan_3v3_en", "网卡开关3v3");

    public final String path;

    PowerGpio2(String path, String fileName, String label) {
        // For example, XT_ADSL_EN gets the path "/sys/devices/soc/soc:xt_dev/xt_adsl_en", while
        // fileName and label keep the separate parts.
        this.path = path + fileName;
        this.fileName = fileName;
        this.label = label;
    }

    public final String fileName;
    public final String label;
    public static final List<String> allPins = new ArrayList<>();

    /**
     * 打开关闭使能
     *
     * @param isOn 是否打开
     */
    @Override
    public void onResult(boolean isOn) {
        // Locks on the constant, so concurrent writes to the same node run one at a time, while
        // writes to different nodes do not block each other.
        synchronized (this) {
            // 扫描头节点写 on/off（开始扫描取反），其余节点写 1/0
            String str = isOn ? "1" : "0";
            if (PowerGpio2.SCAN_POWER_EN == this) {
                str = isOn ? "on" : "off";
            }
            // For SCAN_START, onResult(true) writes "off" and onResult(false) writes "on".
            if (PowerGpio2.SCAN_START == this) {
                str = isOn ? "off" : "on";
            }
            String filePath;
            synchronized (this) {
                filePath = this.path;
            }
            // The value is the first argument and the file path the second.
            CommandRunner.writeValue(str, filePath);
        }
    }
}
