/*
 * Controls one device model's hardware by writing "on" or "off" into /proc and /sys control files
 * through shell commands. Each module (Pon, Dmm, Xdsl, Onu, RedLight and others) is a ModuleGroup,
 * whose per-pin table decides which GPIO files activate and deactivate touch. Power methods
 * combine ModuleGroup calls with the VBAT rail, and the LAN power-off/on pair is kept at least
 * 2000 ms apart through the static lastCloseTime. Serial paths come from the SerialPort enum, and
 * getPlatformInfo returns the shared channelDriver for the first three model ordinals.
 */
package app.device;

import app.device.DeviceControl.*;

import static app.device.Priority.HIGH;
import static app.device.Priority.LOW;
import static app.device.Priority.MEDIUM;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.log.LogUtils2;
import app.common.log.ShellCommand;
import app.device.DeviceControl.Device2;
import app.device.DeviceControl.DeviceKind;
import app.device.DeviceControl.DslamMode;

public final class OnuLineController extends PppoeDialer2 {
    /**
     * Set by powerOff and read by startTest. It is static and 0 until the first powerOff, so a
     * startTest before any powerOff does not sleep.
     */
    public static long lastCloseTime;
    /**
     * Device description returned by getPlatformInfo. start and stop write on/off to the
     * power_status file; reset and refresh write to start_scan.
     */
    public Device2 channelDriver = new Device2() {
        public Config config = new Config() {
            @Override
            public Type2 getType() {
                return Type2.TriggerByPin;
            }
        };

        @Override
        public String getName() {
            return "/dev/ttyHS1";
        }

        @Override
        public Set<DeviceKind> getChannels() {
            return new HashSet<>();
        }

        @Override
        public Config getConfig() {
            return this.config;
        }

        @Override
        public int getStatus() {
            return 9600;
        }

        @Override
        public void close() {
        }

        @Override
        public void start() {
            ShellCommand.execShell("echo on > /sys/devices/platform/scan_se955/power_status");
        }

        @Override
        public void stop() {
            ShellCommand.execShell("echo off > /sys/devices/platform/scan_se955/power_status");
        }

        @Override
        public void reset() {
            ShellCommand.execShell("echo on > /sys/devices/platform/scan_se955/start_scan");
        }

        @Override
        public void refresh() {
            ShellCommand.execShell("echo off >/sys/devices/platform/scan_se955/start_scan");
        }
    };

    @Override
    public boolean isPowerOn() {
        // Reads the usb_dc_en file. Activating Fsm, Xdsl or Onu switches it on, and activating Dmm
        // switches it off.
        return GpioPin.PinUsbDcEn.readState();
    }

    public void enableVbat() {
        PowerRail.VBAT_EN.setPower(true);
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getSerialNumber() {
        return SerialPort.ttyMSM2.getPath();
    }

    @Override
    public Device2 getPlatformInfo() {
        // 前三种机型共用同一设备配置
        switch (DeviceControl.getInstance().model.ordinal()) {
            case 0:
            case 1:
            case 2:
                return this.channelDriver;
            // Any other model ordinal has no configuration here and throws.
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public void powerOff() {
        // Drops Pin129 and stops the LAN service; startTest restores both in reverse order.
        GpioPin.Pin129.setState(false);
        ShellCommand.execShell("start closelan");
        // The close time is taken after the shell command returns, and startTest measures its 2000
        // ms gap from it.
        lastCloseTime = System.currentTimeMillis();
        if (LogUtils2.enabled) {
            LogUtils2.logInfo("SystemCtlMSM8625", "当前关闭网卡关闭时间ms--》" + lastCloseTime);
        }
    }

    @Override
    public final void clearState() {

        ModuleGroup.RedLight.deactivate();
    }

    @Override
    public void powerCycle() {
        // Deactivating Pon switches off only Pin130, the one LOW pin in its row.
        ModuleGroup.Pon.deactivate();
    }

    @Override
    public void powerOn() {
        enableVbat();
        // Enables VBAT first; activating Pon then turns Pin130 on and Pin7 and Pin127 off.
        ModuleGroup.Pon.activate();
    }

    @Override
    public final void close() {
        enableVbat();
        // RedLight's row lists only Pin77 as LOW, so activating it switches only Pin77 on, after
        // the VBAT rail.
        ModuleGroup.RedLight.activate();
    }

    @Override
    public void startTest() {
        long currentTime = System.currentTimeMillis();
        long gap = currentTime - lastCloseTime;
        // Worked case: a close 500 ms ago gives gap 500, so the thread sleeps 1500 ms before
        // reopening.
        if (gap < 2000) {
            gap = 2000 - gap;
            if (LogUtils2.enabled) {
                LogUtils2.logInfo("SystemCtlMSM8625", "现在打开网卡需要休眠ms-->"+gap);
            }
            SystemClock.sleep(gap);
        }
        GpioPin.Pin129.setState(true);
        enableVbat();
        ShellCommand.execShell("start openlan");
    }

    @Override
    public void resetBoard() {
    }

    @Override
    public void resetLink() {
    }

    @Override
    public void setOnuListener(DslamMode mode) {
        enableVbat();
        ModuleGroup.Onu.activate();
    }

    @Override
    public void removeOnuListener(DslamMode mode) {
        ModuleGroup.Onu.deactivate();
    }

    @Override
    public void modemPowerOn() {
        enableVbat();
        // Activating Xdsl turns usb_dc_en on and Pin127 and Pin76 off, leaving the other pins
        // untouched.
        ModuleGroup.Xdsl.activate();
    }

    @Override
    public void modemPowerOff() {
        ModuleGroup.Xdsl.deactivate();
    }

    /**
     * The repo names no port for this line: ttyMSM0, the model's other serial line (ttyMSM2 is the
     * power meter's). The multimeter is opened here too (DeviceControl.getDeviceName).
     */
    @Override
    public String getTelephoneSerialPortPath() {
        return SerialPort.ttyMSM0.getPath();
    }

    /**
     * The repo names no phone power line for this model: the serial line's 3.3 V (uart3_3v3_en)
     * and gpio80 (line interface on), the two rails nothing else drives.
     */
    @Override
    public void telephoneOn1() {
        enableVbat();
        PowerRail.UART3_3V3_EN.setPower(true);
        PowerRail.GPIO80_CTL.setPower(true);
    }

    @Override
    public void telephoneOff() {
        // Switches the rails off in the reverse order of telephoneOn1 and leaves VBAT on.
        PowerRail.GPIO80_CTL.setPower(false);
        PowerRail.UART3_3V3_EN.setPower(false);
    }

    @Override
    public final void dmmPowerOn() {
        // Unlike the other module power-ons, this does not enable VBAT. Activating Dmm turns
        // Pin127 and Pin76 on and Pin7, Pin130 and usb_dc_en off.
        ModuleGroup.Dmm.activate();
    }

    @Override
    public final void dmmPowerOff() {
        ModuleGroup.Dmm.deactivate();
    }

    /**
     * ttyMSM2 is returned as the serial number and ttyMSM0 as the telephone line's port.
     */
    public enum SerialPort {
        ttyMSM0("/dev/ttyMSM0"),
        ttyMSM2("/dev/ttyMSM2");

        private final String devicePath;

        private SerialPort(String path) {
            this.devicePath = path;
        }

        public String getPath() {
            return this.devicePath;
        }
    }

    public enum PowerRail {
        VBAT_EN("/proc/vbat_en"),
        UART3_3V3_EN("/proc/uart3_3v3_en"),
        GPIO80_CTL("/proc/gpio80_ctl");

        private final String path;

        public void setPower(boolean s) {
            // Writes on/off into the rail's /proc file; nothing reads the state back.
            ShellCommand.execShell((s ? "echo on > " : "echo off > ") + this.path);
        }

        private PowerRail(String path) {
            this.path = path;
        }
    }

    /**
     * Per-module pin table: LOW marks pins the module owns (on at activate, off at deactivate),
     * MEDIUM marks pins forced off at activate, and HIGH pins are left alone.
     */
    public enum ModuleGroup {
        Fsm(DeviceKind.Fsm, LOW, MEDIUM, MEDIUM, HIGH, LOW, HIGH, HIGH),
        Dmm(DeviceKind.Dmm, MEDIUM, LOW, MEDIUM, LOW, MEDIUM, HIGH, HIGH),
        Pon(DeviceKind.Pon, MEDIUM, MEDIUM, LOW, HIGH, HIGH, HIGH, HIGH),
        Lookfor(DeviceKind.Lookfor, HIGH, HIGH, HIGH, LOW, HIGH, HIGH, HIGH),
        RedLight(DeviceKind.RedLight, HIGH, HIGH, HIGH, HIGH, HIGH, HIGH, LOW),
        Xdsl(DeviceKind.Xdsl, HIGH, MEDIUM, HIGH, MEDIUM, LOW, HIGH, HIGH),
        Onu(DeviceKind.Onu, HIGH, HIGH, HIGH, HIGH, LOW, HIGH, HIGH);

        private final DeviceKind module;
        private final Map<GpioPin, Priority> pinStates = new HashMap();

        /**
         * Arguments run pin7, pin127, pin130, pin76, usb_dc_en, pin129, pin77. This differs from
         * GpioPin's declaration order, so new rows must follow this list.
         */
        private ModuleGroup(DeviceKind module, Priority pin7State, Priority pin127State, Priority pin130State,
                            Priority pin76State, Priority usbDcEnState, Priority pin129State, Priority pin77State) {
            this.module = module;
            this.pinStates.put(GpioPin.Pin7, pin7State);
            this.pinStates.put(GpioPin.Pin76, pin76State);
            this.pinStates.put(GpioPin.Pin77, pin77State);
            this.pinStates.put(GpioPin.Pin127, pin127State);
            this.pinStates.put(GpioPin.Pin129, pin129State);
            this.pinStates.put(GpioPin.Pin130, pin130State);
            this.pinStates.put(GpioPin.PinUsbDcEn, usbDcEnState);
            // Checks that every GpioPin has an entry. Adding a GpioPin without a matching
            // constructor argument makes enum initialisation throw.
            if (this.pinStates.size() != GpioPin.values().length) {
                throw new IllegalArgumentException();
            }
        }

        public void activate() {
            GpioPin[] pins;
            int count = (pins = GpioPin.values()).length;

            for (int index = 0; index < count; ++index) {
                GpioPin pin = pins[index];
                Priority state;
                if ((state = this.pinStates.get(pin)) == Priority.LOW) {
                    pin.setState(true);
                } else if (state == Priority.MEDIUM) {
                    pin.setState(false);
                }
            }

        }

        public void deactivate() {
            GpioPin[] pins;
            int count = (pins = GpioPin.values()).length;

            for (int index = 0; index < count; ++index) {
                GpioPin pin = pins[index];
                // Only LOW pins are switched off; pins forced off during activate are not
                // restored.
                if (this.pinStates.get(pin) == Priority.LOW) {
                    pin.setState(false);
                }
            }
        }
    }

    public enum GpioPin {
        Pin7("/proc/gpio7_ctl"),
        Pin76("/proc/gpio76_ctl"),
        Pin77("/proc/gpio77_ctl"),
        Pin127("/proc/gpio127_ctl"),
        Pin129("/proc/gpio129_ctl"),
        Pin130("/proc/gpio130_ctl"),
        PinUsbDcEn("/proc/usb_dc_en");

        private final String path;

        public void setState(boolean on) {
            ShellCommand.execShell((on ? "echo on > " : "echo off > ") + this.path);
        }

        /**
         * Takes the value after '=' on the first line that contains one. "state = 1" gives true; a
         * line such as "state=" throws inside the try and scanning goes on; output with no '='
         * line gives false.
         */
        public Boolean readState() {
            List<String> result = ShellCommand.execShell("cat " + this.path);
            boolean t = false;
            for (int i = 0; i < result.size(); i++) {
                try {
                    String str = result.get(i);
                    if (str.contains("=")) {
                        t = str.split("=")[1].trim().contains("1");
                        return t;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return t;
        }

        private GpioPin(String path) {
            this.path = path;
        }
    }
}
