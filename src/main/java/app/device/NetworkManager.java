/*
 * Configures the device's Ethernet link: it starts and stops the network card, applies a static
 * IP, netmask, gateway and DNS, and reads back eth0 settings from busybox output. Behaviour splits
 * by DeviceControl model. ST306B, ST307, ST317 and ST327 are driven through shell commands and
 * system properties, while other models send a setStatic request over EthernetClient. setStaticIp
 * runs startNetwork and then DeviceControl.hardware.prepare before writing any setting.
 * setStaticIp, startNetwork, stopNetwork and setDns are static synchronized on one class monitor,
 * so calls from different threads exclude each other, and nested calls on the same thread re-enter
 * that monitor.
 */
package app.device;

import android.os.SystemClock;
import android.text.TextUtils;

import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;
import app.common.log.ShellCommand;
import app.common.log.SystemProp;
import app.common.log.TaskRunner;
import app.ethernet.socket.EthernetClient;
import app.ethernet.socket.command.EthernetCommand;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateBean;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateResultBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class NetworkManager {
    public static final NetLock netLock = new NetLock();
    public static final OperLock operLock = new OperLock();

    /**
     * A single shared reader for the current eth0 settings; IfaceInfo keeps no state, so every
     * call runs its shell command again.
     */
    public static final IfaceInfo ifaceInfo = new IfaceInfo();

    /**
     * Validates the addresses, brings the network up and applies the settings, reporting bad input
     * as a SetIpResult rather than an exception. ip must be IPv4. A null netmask is skipped, but a
     * non-null one must pass the IPv4 check. Null or empty gateway and DNS values skip validation.
     * A ProtocolException from startNetwork is printed and rethrown, so the caller sees a failed
     * start as an exception.
     */
    public static synchronized SetIpResult setStaticIp(final String ip, final String netmask, final String gateway, final String dns1, final String dns2) throws ProtocolException {
        // Holds the EmptyMarker class monitor in addition to this class's monitor for the whole
        // call; the inner blocks re-enter it on the same thread.
        synchronized (EmptyMarker.class) {
        // Models other than ST306B, ST307, ST317 and ST327 take this branch and hand the whole
        // setting to the Ethernet service; the else branch configures eth0 directly.
        if (DeviceControl.getInstance().model != DeviceControl.Model.ST306B && DeviceControl.getInstance().model != DeviceControl.Model.ST307 && DeviceControl.getInstance().model != DeviceControl.Model.ST317 && DeviceControl.getInstance().model != DeviceControl.Model.ST327) {

            synchronized (EmptyMarker.class) {
                if (!DeviceUtils.isIpv4Address(ip))
                    return SetIpResult.Error_ParameterCheck_InvalidIp;

                if (null != netmask) if (!DeviceUtils.isIpv4Address(netmask))
                    return SetIpResult.Error_ParameterCheck_InvalidNetmask;

                if (null != gateway && !gateway.isEmpty()) if (!DeviceUtils.isIpv4Address(gateway))
                    return SetIpResult.Error_ParameterCheck_InvalidGateway;

                if (null != dns1 && !dns1.isEmpty()) if (!DeviceUtils.isIpv4Address(dns1))
                    return SetIpResult.Error_ParameterCheck_InvalidDns1;

                if (null != dns2 && !dns2.isEmpty()) if (!DeviceUtils.isIpv4Address(dns2))
                    return SetIpResult.Error_ParameterCheck_InvalidDns2;

                {
                    try {
                        NetworkManager.startNetwork();
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        throw e;
                    }

                    final DeviceControl deviceControl = DeviceControl.getInstance();

                    DeviceControl.hardware.prepare();

                    {
                        OperateBean operateBean = new OperateBean();
                        operateBean.setType(EthernetCommand.setStatic);
                        operateBean.setNetCfgInfo(new InnerStNetCfgInfo(ip,
                                netmask, gateway, dns1, TextUtils.isEmpty(dns2) ? "114.114.114.114" : dns2));
                        try {
                            // If the reply within the 20000 timeout argument is OK, ST327V5,
                            // ST327V6 and S337V5 wait 3 more seconds before Success is returned. A
                            // non-OK reply or an IOException is logged, and the method then
                            // returns Error_ParameterCheck_InvalidIp.
                            if (EthernetClient.send(operateBean, OperateResultBean.class, 20000).isOk()) {
                                if (deviceControl.model == DeviceControl.Model.ST327V5 || deviceControl.model == DeviceControl.Model.ST327V6 || deviceControl.model == DeviceControl.Model.S337V5)
                                    SystemClock.sleep(3000);
                                return SetIpResult.Success;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LogUtils2.logError("mineAcme", "staticIpST327Remote: error!");

                    }

                    //非法IP地址
                    return SetIpResult.Error_ParameterCheck_InvalidIp;
                }
            }
        } else {
            synchronized (EmptyMarker.class) {
                if (!DeviceUtils.isIpv4Address(ip))
                    return SetIpResult.Error_ParameterCheck_InvalidIp;

                if (null != netmask) if (!DeviceUtils.isIpv4Address(netmask))
                    return SetIpResult.Error_ParameterCheck_InvalidNetmask;

                if (null != gateway && !gateway.isEmpty()) if (!DeviceUtils.isIpv4Address(gateway))
                    return SetIpResult.Error_ParameterCheck_InvalidGateway;

                if (null != dns1 && !dns1.isEmpty()) if (!DeviceUtils.isIpv4Address(dns1))
                    return SetIpResult.Error_ParameterCheck_InvalidDns1;

                if (null != dns2 && !dns2.isEmpty()) if (!DeviceUtils.isIpv4Address(dns2))
                    return SetIpResult.Error_ParameterCheck_InvalidDns2;

                try {
                    NetworkManager.startNetwork();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    throw e;
                }

                DeviceControl.getInstance();

                DeviceControl.hardware.prepare();

                if (!DeviceUtils.isIpv4Address(ip))
                    throw new IllegalArgumentException();

                if (null != netmask) if (!DeviceUtils.isIpv4Address(netmask))
                    throw new IllegalArgumentException();

                // Any output line from ifconfig is treated as an error, so only silent success
                // continues; a null netmask leaves the mask part off the command.
                if (ShellCommand
                        .execShell(
                                "busybox ifconfig eth0 "
                                        + ip
                                        + (null != netmask ? (" netmask " + netmask)
                                        : ""))
                        .size() > 0) {
                    return SetIpResult.Error_Process_Eth0IPAndOrNetmaskCannotSet;
                }

                // A null gateway leaves routing untouched. An empty one makes setDefaultGateway
                // remove the eth0 default route without adding a new one.
                if (null != gateway) {
                    if (!setDefaultGateway(Iface.Eth0, gateway))
                        return SetIpResult.Error_Process_GatewayCannotSet;
                }

                {
                    final AtomicReference<String>
                            dns1Ref = new AtomicReference<String>(dns1)
                            , dns2Ref = new AtomicReference<String>(dns2);

                    // Runs only when at least one DNS value was given. The two tasks receive the
                    // AtomicReferences, so any value they set there is what the later steps read.
                    // If dns1 is then not a valid IPv4 address, dns2 takes its place. setDns gets
                    // the resulting pair, and each non-null value is then saved through
                    // CommandRunner.
                    if (null != dns1Ref.get() || null != dns2Ref.get()) {
                        TaskRunner.runAndWait(new DnsConfigTask(dns1Ref), new DnsTask(dns2Ref));
                        if (!DeviceUtils.isIpv4Address(dns1Ref.get())) {
                            dns1Ref.set(dns2Ref.get());
                        }
                        setDns(dns1Ref.get(), dns2Ref.get());//执行dns命令

                        if (null != dns1Ref.get()) CommandRunner.saveDns1(dns1Ref.get());
                        if (null != dns2Ref.get()) CommandRunner.saveDns2(dns2Ref.get());
                    }
                }

                // The last step, reached only after IP, gateway and DNS have been applied; it
                // hands the original ip, netmask and gateway to three tasks run through
                // TaskRunner.runAndWait.
                TaskRunner.runAndWait(new DeferredCall(ip), new NetmaskSetter(netmask), new CommandTask(gateway));

                return SetIpResult.Success;
            }
        }
        }
    }

    /**
     * Stops the network card. ST317 and ST327 also clear the network through CommandRunner and
     * wait 2 seconds before returning.
     */
    public static synchronized void stopNetwork() {
        final DeviceControl deviceControl = DeviceControl.getInstance();
        LogUtils2.logVerbose("SystemOper", "stopNetcard");
        DeviceControl.hardware.stopNetcard();

        if (deviceControl.model == DeviceControl.Model.ST317
                || deviceControl.model == DeviceControl.Model.ST327) {
            CommandRunner.clearNetwork();
            SystemClock.sleep(2000);
        }
    }


    public static String getDns1() {
        return SystemProp.getSysProp("net.dns1");
    }

    public static String getDns2() {
        return SystemProp.getSysProp("net.dns2");
    }


    /**
     * Replaces the default route of the given interface and reports whether the new route was
     * accepted. A null iface returns true without doing anything. gateway must be non-null,
     * because isEmpty is called on it. The old default route is deleted first, so an empty gateway
     * only removes it and returns true.
     */
    public static boolean setDefaultGateway(Iface iface, String gateway) {
        if (null == iface)
            return true;
        final String ifname = iface.ifname;

        if (!gateway.isEmpty()) if (!DeviceUtils.isIpv4Address(gateway))
            throw new IllegalArgumentException();

        {
        /* clear default gateway */
            ShellCommand.execShell("busybox route del default " + ifname);

            if (gateway.isEmpty())
                return true;

            final ArrayList<String> responseLines;

            /* set new default gateway */
            responseLines = ShellCommand.execShell(String.format(
                    "busybox route add default gw %s  %s", gateway, ifname));

            // No output means success. Among output lines, only "No such process" counts as
            // failure, and any other text still returns true.
            if (0 == responseLines.size() && true)
                return true;

            for (String line : responseLines) {
                if (line.contains("No such process"))
                    return false;
            }

            return true;
        }
    }

    /**
     * Maps each interface to its kernel name; the outer class reads the private ifname directly,
     * which nested types allow.
     */
    public enum Iface {
        Eth0("eth0"), Wlan0("wlan0"), Ppp0("ppp0"),

        ;
        private final String ifname;

        Iface(String ethernet) {
            this.ifname = ethernet;
        }
    }


    /**
     * Applies DNS servers according to the model. A null argument leaves that server alone, a
     * non-empty one must be IPv4, and an empty string passes validation. If both are null the
     * method returns before the model is checked. Any model outside the listed cases throws
     * IllegalStateException.
     */
    public static synchronized void setDns(String dns1, String dns2) {
        if (null == dns1 && null == dns2)
            return;

        if (null != dns1 && !dns1.isEmpty()) if (!DeviceUtils.isIpv4Address(dns1))
            throw new IllegalArgumentException();
        if (null != dns2 && !dns2.isEmpty()) if (!DeviceUtils.isIpv4Address(dns2))
            throw new IllegalArgumentException();

        final DeviceControl deviceControl = DeviceControl.getInstance();
        switch (deviceControl.model) {
            case ST306B:
            case ST317:
            // These models only set the net.dns1 and net.dns2 system properties, each only when
            // its argument is non-null.
            case ST307: {
                if (null != dns1)
                    SystemProp.setSysProp("net.dns1", dns1);
                if (null != dns2)
                    SystemProp.setSysProp("net.dns2", dns2);
                return;
            }
            case ST327: {
                // A missing value is filled from the current property so that both resolver
                // positions are set. The four ndc calls then set, flush and make eth0 the default
                // resolver interface, in that order.
                if (null == dns1) dns1 = getDns1();
                if (null == dns2) dns2 = getDns2();
                ShellCommand.execShell("ndc resolver setifdns eth0 \"\" " + dns1 + " " + dns2);
                ShellCommand.execShell("ndc resolver flushif eth0");
                ShellCommand.execShell("ndc resolver setdefaultif eth0");
                ShellCommand.execShell("ndc resolver flushdefaultif");
                final String
                        dns1Final = dns1
                        , dns2Final = dns2;

                // Through TaskRunner.runAndWait: set net.dns1 and net.dns2; re-enable the network
                // if the device is dialing and persist.lan.recover_dns is not "1"; and store both
                // servers in the persist.lan properties after conversion by
                // CommandRunner.toDnsProp.
                TaskRunner.runAndWait(
                        new Runnable() {
                            @Override
                            public void run() {
                                SystemProp.setSysProp("net.dns1",
                                        dns1Final);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                SystemProp.setSysProp("net.dns2",
                                        dns2Final);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!"1"
                                        .equals(SystemProp.getSysProp("persist.lan.recover_dns")))
                                    if (DeviceControl.getInstance()
                                            .isDialing()) {
                                        CommandRunner.setNetworkEnabled(true);
                                    }
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                SystemProp.setSysProp(
                                                "persist.lan.dns1",
                                                CommandRunner
                                                        .toDnsProp(dns1Final));
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                SystemProp.setSysProp(
                                                "persist.lan.dns2",
                                                CommandRunner
                                                        .toDnsProp(dns2Final));
                            }
                        });
                return;
            }
            default: {
                throw new IllegalStateException();
            }

        }

    }

    /**
     * Brings the network up and throws ProtocolException if the device is not dialing afterwards.
     * If it is already dialing, the method returns without touching the card.
     */
    public static synchronized void startNetwork() throws ProtocolException {

        final DeviceControl deviceControl = DeviceControl.getInstance();
        // For ST307, ST306B, ST317 and ST327, startup is a timed sequence: clear the network,
        // start the card, wait 5 seconds, then poll isDialing.
        if (deviceControl.model == DeviceControl.Model.ST307
                || deviceControl.model == DeviceControl.Model.ST306B
                || deviceControl.model == DeviceControl.Model.ST317
                || deviceControl.model == DeviceControl.Model.ST327) {
            if (deviceControl.isDialing())
                return;
            CommandRunner.clearNetwork();
            LogUtils2.logVerbose("SystemOper", "startNetcard");
            DeviceControl.hardware.startNetcard();

            /* delay to wait network open */
            SystemClock.sleep(1000 * 5);

            /* monitoring isDialing status for 3 times */
            {
                // i runs from 0 to 2, so there are at most three checks a second apart; together
                // with the 5-second wait, the card has about 8 seconds before ProtocolException is
                // thrown.
                for (int i = 0; i <= 2; i++) {
                    if (deviceControl.isDialing())
                        break;
                    SystemClock.sleep(1000);
                }
                if (!deviceControl.isDialing())
                    throw new ProtocolException();

            }

            {
                int fixingDnsCount = 0;
                // At least one flush-and-enable pass runs even though dialing was just confirmed,
                // and the loop breaks as soon as isDialing holds. fixingDnsCount runs from 0 to 3,
                // allowing at most four passes and 2 seconds of sleeps in all.
                for (; fixingDnsCount <= 3; fixingDnsCount++) {
                    CommandRunner.flushNetwork();
                    SystemClock.sleep(500);

                    CommandRunner.setNetworkEnabled(true);

                    if (deviceControl.isDialing())
                        break;
                }

                if (!deviceControl.isDialing())
                    throw new ProtocolException();

            }
        }
        else {

            // Other models start the card once and check isDialing immediately, with no waiting or
            // retries.
            if (deviceControl.isDialing())
                return;
            LogUtils2.logVerbose("SystemOper", "startNetcard");
            DeviceControl.hardware.startNetcard();
            if (!deviceControl.isDialing())
                throw new ProtocolException();
        }

    }

    public enum ExitCode {
        EXIT_OK, EXIT_FATAL_ERROR, EXIT_OPTION_ERROR, EXIT_NOT_ROOT, EXIT_NO_KERNEL_SUPPORT, EXIT_USER_REQUEST, EXIT_LOCK_FAILED, EXIT_OPEN_FAILED, EXIT_CONNECT_FAILED, EXIT_PTYCMD_FAILED, EXIT_NEGOTIATION_FAILED, EXIT_PEER_AUTH_FAILED, EXIT_IDLE_TIMEOUT, EXIT_CONNECT_TIME, EXIT_CALLBACK, EXIT_PEER_DEAD, EXIT_HANGUP, EXIT_LOOPBACK, EXIT_INIT_FAILED, EXIT_AUTH_TOPEER_FAILED, EXIT_TRAFFIC_LIMIT, EXIT_CNID_AUTH_FAILED,
    }

    public enum OperateResult {
        Error_Timeout, Success
    }

    /**
     * Outcome of setStaticIp: the ParameterCheck values report rejected input, and the Process
     * values a step that failed while applying it.
     */
    public enum SetIpResult {
        Success, Error_ParameterCheck_InvalidIp, Error_ParameterCheck_InvalidNetmask, Error_ParameterCheck_InvalidGateway, Error_ParameterCheck_InvalidDns1, Error_ParameterCheck_InvalidDns2, Error_Process_Eth0IPAndOrNetmaskCannotSet, Error_Process_GatewayCannotSet, Error_Process_Dns1CannotSet, Error_Process_Dns2CannotSet
    }

    public static final class NetLock {
    }

    public static final class OperLock {
    }

    /**
     * Reads eth0 state by parsing busybox text output on every call; each getter returns an empty
     * string when no line matches.
     */
    public static final class IfaceInfo {

        public String getIp() {
            final String info = "inet addr:";
            String ip = "";
            final ArrayList<String> msg = ShellCommand
                    .execShell("busybox ifconfig eth0");
            final int length = msg.size();
            if (length > 0) {
                for (int inti = 0; inti < length; inti++) {
                    String address = msg.get(inti).trim();
                    // Only the first line starting with "inet addr:" is examined. Splitting on
                    // single spaces leaves empty tokens between runs of spaces, and these fail the
                    // prefix test. For a line such as "inet addr:<ip>  Bcast:<b>  Mask:<m>", the
                    // token "addr:<ip>" yields the text after its first colon.
                    if (address.startsWith(info)) {
                        String ips[] = address.split(" ");
                        for (String ipss : ips) {
                            String addressip = ipss.trim();
                            if (addressip.startsWith("addr:")) {
                                int number = ipss.indexOf(':');
                                ip = addressip.substring(number + 1);
                            }
                        }
                        break;
                    }
                }
            }
            return ip;
        }

        public String getNetmask() {
            final String info = "inet addr:";
            String netmask = "";
            final ArrayList<String> msg = ShellCommand
                    .execShell("busybox ifconfig eth0");
            final int length = msg.size();
            if (length > 0) {
                for (int inti = 0; inti < length; inti++) {
                    String address = msg.get(inti).trim();
                    if (address.startsWith(info)) {
                        String[] ips = address.split(" ");
                        for (int i = 0; i < ips.length; i++) {
                            String mask = ips[i].trim();
                            // Same parse as getIp, but it takes the token starting with "Mask:"
                            // and keeps the text after its first colon.
                            if (mask.startsWith("Mask:")) {
                                int number = ips[i].indexOf(':');
                                netmask = mask.substring(number + 1);
                            }
                        }
                        break;
                    }
                }
            }
            return netmask;
        }

        public String getGateway() {
            final String gatewayIface = Iface.Eth0.ifname;
            String gateway = "";
            String[] info;
            final ArrayList<String> msg = ShellCommand
                    .execShell("busybox route");
            int length = msg.size();
            ArrayList<String> formatInfo = new ArrayList<String>();
            if (length > 0) {
                for (int inti = 0; inti < length; inti++) {
                    // Each route line is split on single spaces and the empty tokens are dropped,
                    // which recovers the columns. A row whose first column is "default" and whose
                    // eighth column, the interface, is eth0 gives its second column as the
                    // gateway. A later matching row overwrites an earlier one.
                    info = msg.get(inti).split(" ");
                    formatInfo.clear();
                    if (info.length > 0) {
                        for (int j = 0; j < info.length; j++) {
                            if (!"".equals(info[j])) {
                                formatInfo.add(info[j].trim());
                            }
                        }
                        if ("default".equals(formatInfo.get(0))) {
                            if (formatInfo.get(7).equals(gatewayIface)) {
                                gateway = formatInfo.get(1);
                            }
                        }
                    }
                }
            }
            return gateway.trim();
        }
    }

}
