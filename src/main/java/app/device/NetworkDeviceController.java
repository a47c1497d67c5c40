/*
 * Controls device hardware by running shell commands that write to /proc and /sys control files or
 * run LAN helper scripts. startTest runs the LAN start script, waits for eth0 power and then
 * assigns a MAC address through setLinkMac. When no address is stored, setLinkMac generates one
 * and saves it in a system property. getPlatformInfo uses ModeSwitchMap to pick the built-in
 * scanner description for the current model. The other overrides switch GPIO lines or modem USB
 * power, or return fixed values.
 */
package app.device;

import app.device.DeviceControl.*;

import android.os.SystemClock;

import app.common.log.LogUtils2;
import app.common.log.ShellCommand;
import app.common.log.SystemProp;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class NetworkDeviceController extends PppoeDialer2 {
    /**
     * Its name is a serial device path, getStatus returns the constant 9600 and it has no
     * channels; each control call writes on or off to one scan-module sysfs file.
     */
    public Device2 scanner = new Device2() {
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
        public int getStatus() {
            return 9600;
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
            // reset and refresh switch start_scan on and off, separately from the power_status
            // file that start and stop use.
            ShellCommand.execShell("echo on > /sys/devices/platform/scan_se955/start_scan");
        }

        @Override
        public void refresh() {
            ShellCommand.execShell("echo off >/sys/devices/platform/scan_se955/start_scan");
        }

        @Override
        public Set<DeviceKind> getChannels() {
            return new HashSet<>();
        }

        @Override
        public void close() {
        }

        @Override
        public Config getConfig() {
            return this.config;
        }
    };

    /**
     * Returns true only if the link was up before the change, ifconfig printed no error and the
     * link is up again 100 ms later.
     */
    public final boolean setLinkMac() {
        String macAddress = SystemProp.getSysProp("net.nc.mac");
        // A stored address is used only if it has exactly 12 characters; otherwise a new one is
        // generated and saved with setprop, so later calls reuse it.
        if (macAddress == null || macAddress.length() != 12) {
            long ts = new Date().getTime();

            // make the time-based suffix even
            Long name = ts % 10000L;
            // Odd suffixes are rounded up by one, and 9999 down to 9998 so the result stays four
            // digits: a millisecond remainder of 4567 gives 4568, and 1234 stays 1234, giving
            // D8800F111234.
            if (name % 2L > 0L) {
                name = name != 9999L ? name + 1L : name - 1L;
            }

            macAddress = "D8800F11" + String.format("%04d", name);
            ShellCommand.execShell("setprop net.nc.mac " + macAddress);
        }
        if (LogUtils2.enabled) {
            LogUtils2.logVerbose("SYSCTL_7627", "当前取到的MAC地址为" + macAddress);
        }
        boolean linkWasUp = CommandRunner.wasLinkUp();
        boolean noError = true;
        List out = ShellCommand.execShell("busybox ifconfig eth0 hw ether " + macAddress);
        // The loop has no body: its update step reads each output line and clears noError if any
        // line contains "ifconfig:".
        for (Iterator it = out.iterator(); it.hasNext(); noError &= !((String) it.next()).contains("ifconfig:")) {
        }
        SystemClock.sleep(100L);
        boolean up = CommandRunner.isLinkUp();
        return !up || !noError || !linkWasUp ? false : true;
    }

    @Override
    public void startTest() {
        ShellCommand.execShell("/system/etc/openlan.sh");
        Thread thread = Thread.currentThread();
        // Thread.interrupted() reads and clears the flag, so the sleeps below are not cut short at
        // once; an interrupt during a sleep only records the flag and the retries go on.
        boolean interrupted = Thread.interrupted();
        int retryCount = 0;

        // the interrupt flag is restored once, after the retries are over
        try {
            while (retryCount < 9) {
                if (isEth0Powered()) {
                    setLinkMac();
                    break;
                }

                try {
                    Thread.sleep(600L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }

                ++retryCount;
            }
        } finally {
            if (interrupted) {
                thread.interrupt();
            }
        }
    }

    @Override
    public Device2 getPlatformInfo() {
        // Cases 1 to 3 all give the same scanner; a model whose slot in the table is 0 ends in
        // IllegalStateException.
        switch (ModeSwitchMap.modelOrdinalMap[DeviceControl.getInstance().model.ordinal()]) {
            case 1:
                return this.scanner;
            case 2:
                return this.scanner;
            case 3:
                return this.scanner;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isPowerOn() {
        // Reads /proc/usb_dc and uses the first line whose key contains "usb dc value" in any
        // case; for example, "USB DC Value=1" means powered. With no such line the result is
        // false.
        List lines = ShellCommand.execShell("cat /proc/usb_dc");
        boolean powerOn = false;

        for (int i = 0; i < lines.size(); ++i) {
            try {
                // A matching line without "=" makes fields[1] throw; the catch prints the error
                // and moves on to the next line.
                String[] fields = ((String) lines.get(i)).split("=");
                if (fields[0].toLowerCase(Locale.ENGLISH).contains("usb dc value".toLowerCase(Locale.ENGLISH))) {
                    if (fields[1].contains("1")) {
                        powerOn = true;
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return powerOn;
    }


    @Override
    public void resetBoard() {
    }

    @Override
    public int getStatusCode() {
        return 0;
    }


    @Override
    public void powerCycle() {
        // powerCycle writes off and powerOn writes on to gpio16; clearState and close do the same
        // with gpio13.
        ShellCommand.execShell("echo off > /proc/gpio16_ctl");
    }


    @Override
    public final void clearState() {
        ShellCommand.execShell("echo off > /proc/gpio13_ctl");
    }


    @Override
    public void resetLink() {
    }

    @Override
    public String getVersion() {
        return null;
    }


    @Override
    public String getSerialNumber() {
        return "/dev/ttyMSM2";
    }

    @Override
    public void powerOff() {
        ShellCommand.execShell("/system/etc/closelan.sh");
    }

    @Override
    public final void close() {
        ShellCommand.execShell("echo on > /proc/gpio13_ctl");
    }

    @Override
    public void powerOn() {
        ShellCommand.execShell("echo on > /proc/gpio16_ctl");
    }

    @Override
    public void modemPowerOn() {
        ShellCommand.execShell("echo on > /proc/usb_dc");
    }

    @Override
    public void modemPowerOff() {
        ShellCommand.execShell("echo off > /proc/usb_dc");
    }
}
