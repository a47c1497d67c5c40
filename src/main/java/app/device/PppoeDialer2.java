/*
 * Checks and drives the wired link and PPPoE dialing through shell commands and one system
 * property. It also reads stored PPPoE credentials from a file. The quiet shell calls are wrapped
 * in ShellCommand.setDebug(false) and clearDebug. The remaining overrides either start or stop
 * init services or return fixed values.
 */
package app.device;

import app.common.log.LogUtils2;
import app.common.log.ShellCommand;
import app.common.log.SystemProp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class PppoeDialer2 extends DevicePlatform.UnsupportedDevicePlatform {

    /**
     * Returns true when any first-column entry of /proc/net/dev starts with "eth0".
     */
    public boolean isEth0Powered() {
        boolean status;
        ArrayList result;
        int i;

        status = false;
        ShellCommand.setDebug(false);
        result = (ArrayList) ShellCommand.execShell("cat /proc/net/dev|busybox grep eth0|busybox awk '{ print $1}'");
        ShellCommand.clearDebug();
        for (i = 0; i < result.size(); i++) {
            if (((String) result.get(i)).trim().startsWith("eth0")) {
                status = true;
                break;
            }
        }
        if (LogUtils2.enabled)
            LogUtils2.logVerbose("checkEth0Powered", "检测到网卡 " + (status ? "已" : "未") + " 加电：");
        return status;
    }

    @Override
    public int getLinkState() {
        // The states are 1 when ppp0's operstate contains "unknown" and 2 when the pppd_aim_pppoe
        // service property contains "running". They are 3 when it contains "stopped" or is empty,
        // and -1 otherwise. The operstate test runs first, so "unknown" gives 1 whatever the
        // service state.
        final String UNKNOWN_PATTERN = "unknown";
        String AIM_PPPOE_PATTERN = "running";
        int pppoePhyLinkState;
        String statusString;
        String pppoeDialingStatus;
        ShellCommand.setDebug(false);
        statusString = ShellCommand.execShell("cat /sys/class/net/ppp0/operstate").toString();
        pppoeDialingStatus = SystemProp.getSysProp("init.svc.pppd_aim_pppoe");
        if (statusString.contains(UNKNOWN_PATTERN)) {
            pppoePhyLinkState = 1;
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_DIALSUC");
        } else if (pppoeDialingStatus.contains(AIM_PPPOE_PATTERN) && !statusString.contains(UNKNOWN_PATTERN)) {
            pppoePhyLinkState = 2;
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_DIALING");
        } else if (pppoeDialingStatus.contains("stopped") || pppoeDialingStatus.isEmpty()) {
            pppoePhyLinkState = 3;
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_NODIAL");
        } else {
            pppoePhyLinkState = -1;
            for (int i = 0; i < 100; i++)
                if (LogUtils2.enabled)
                    LogUtils2.logError("SystemControl", "PPPoEState 当前出现不应出现的值  -1");
        }
        ShellCommand.clearDebug();
        if (LogUtils2.enabled)
            LogUtils2.logVerbose("checkPPPoEState", "Pppoe状态值" + pppoePhyLinkState + " {Pppoe状态文件内容:" + statusString + " 系统属性内容:" + pppoeDialingStatus + "}");
        return pppoePhyLinkState;
    }

    @Override
    public void startDial() {
        // Starts the init service that runs pppd for PPPoE; stopTest stops the same service.
        ShellCommand.execShell("start pppd_aim_pppoe");
    }

    @Override
    public void stopTest() {
        ShellCommand.execShell("stop pppd_aim_pppoe");
    }


    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void init() {

    }

    public Pattern digitPattern = Pattern.compile("[0-9]*");

    @Override
    public void cableTesterStop() {
        // Restarts the DHCP client service for the Ethernet interface.
        ShellCommand.execShell("start dhcpcd-eth");
    }

    @Override
    public int getFirmwareState() {
        return 9600;
    }

    /**
     * Returns {user, password} read from the first output line, or null when the line is missing
     * or malformed.
     */
    @Override
    public String[] getSerialPortList() {
        String[] arrInfo = new String[]{"", ""};

        String getValueCmd = "cat " + "/data/data/com.android.providers.telephony/aimInfo";
        List<String> valueResult = ShellCommand.execShell(getValueCmd);
        // Drops leading output lines that echo the command itself, so the first remaining line is
        // the file content.
        while (valueResult.size() > 0 && valueResult.get(0).contains(getValueCmd)) {
            valueResult.remove(0);
        }

        if (valueResult.size() == 0 || valueResult.get(0) == null) {
            return null;
        }
        String strInfo = valueResult.get(0);
        // Runs of whitespace are collapsed, and exactly four words are required, matching "user"
        // and "password" without regard to case. Example: "USER  abc  Password  xyz" gives {"abc",
        // "xyz"}.
        if (strInfo.toUpperCase().contains("user".toUpperCase())) {
            strInfo = strInfo.replaceAll("\\s+", " ");
            String[] str = strInfo.split(" ");
            if (str.length != 4) {
                return null;
            }
            if (str[0].toLowerCase().equals("user".toLowerCase())) {
                arrInfo[0] = str[1];
                if (str[2].toLowerCase().equals("password".toLowerCase())) {
                    arrInfo[1] = str[3];
                } else {
                    return null;
                }

            } else {
                return null;
            }
            return arrInfo;
        }
        return null;
    }
}
