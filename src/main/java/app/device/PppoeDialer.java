/*
 * Runs a PPPoE dial for the current device model and turns the outcome into a
 * NetworkManager.ExitCode. Two model groups start the dial through DeviceControl, poll the dial
 * state and then poll for an exit code; on failure they restore the eth0 gateway and DNS they
 * saved first. The other models call a blocking pppoe.dial and map its integer result. The method
 * is static and synchronized, so calls to dial never run at the same time. Interrupts during
 * waits, and ProtocolException from starting the network, are printed and rethrown.
 */
package app.device;

import android.os.SystemClock;

import com.ralvivan.support.openapi.StNetCfgInfo;

import app.common.log.CommandBuilder;
import app.common.log.LogUtils2;
import app.common.log.SystemProp;

public class PppoeDialer {

    private static final String TAG = "LOGICPPPOE";

    /**
     * 拨号
     *
     * @return 拨号结果
     */
    public synchronized static NetworkManager.ExitCode dial(String user, String password) throws InterruptedException, ProtocolException {

        // Holds the exit code read from the device or the dial result; 0 means no code has been
        // seen yet.
        int errorCode = 0;

        switch (DeviceControl.getInstance().model) {
            case S300:
            case ST302:
            case S100: {

                // The dialing flag is read before anything changes, and it decides which closelan
                // value is sent.
                boolean isDialing = DeviceControl.getInstance().isDialing();
                boolean isSt306b = false;
                DeviceControl.Model devModel = DeviceControl.getInstance().model;
                if (devModel != null) {

                    if (devModel == DeviceControl.Model.ST306B) {

                        isSt306b = true;
                    }
                }
                // Only the ST306B model sends a closelan request to the lanoper target: "no" while
                // a dial is already in progress, "yes" otherwise. Any other model just pauses for
                // one second.
                if (isSt306b) {

                    if (isDialing) {

                        CommandSender.send(new CommandBuilder().setTarget("com.ralvivan.lanoper").put("closelan", "no"));
                    } else {

                        CommandSender.send(new CommandBuilder().setTarget("com.ralvivan.lanoper").put("closelan", "yes"));
                    }
                } else {
                    SystemClock.sleep(1000);
                }

                //强制模块启动
                try {
                    NetworkManager.startNetwork();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    throw e;
                }
                // Takes a snapshot of the current eth0 address, netmask, gateway and DNS before
                // the route is reset, so the failure path can put the gateway and DNS back.
                StNetCfgInfo info = new StNetCfgInfo();
                NetworkManager.IfaceInfo ifaceInfo = NetworkManager.ifaceInfo;
                info.setIP(ifaceInfo.getIp());
                info.setNetmask(ifaceInfo.getNetmask());
                info.setDNS1(NetworkManager.getDns1());
                info.setDNS2(NetworkManager.getDns2());
                info.setGateway(ifaceInfo.getGateway());
                //关闭网关
                DeviceControl.getInstance().resetDefaultRoute();
                LogUtils2.logDebug(TAG, "关闭当前网关");
                //保存用户密码
                DeviceControl.getInstance().saveAimInfo(user, password);
                LogUtils2.logDebug(TAG, "设置用户名密码");
                //开始pppoe
                DeviceControl.getInstance().pppoe.startDial();
                LogUtils2.logDebug(TAG, "启动底层PPPoE拨号");
                // Polls the dial state every 300 ms for up to 20 s. Only DialSuc ends the wait
                // early, so a dial that fails outright still waits out the full window.
                long beforeTime = SystemClock.elapsedRealtime();
                int hasPppoe = 0;
                while ((SystemClock.elapsedRealtime() - beforeTime < 20000)) {

                    DeviceControl.DialState dialState = DeviceControl.getInstance().getDialState();
                    LogUtils2.logDebug(TAG, "PPPoE checked" + dialState.getValue());
                    if (dialState == DeviceControl.DialState.DialSuc) {
                        hasPppoe = 1;
                        break;
                    } else {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }

                if (1 != hasPppoe) {
                    //pppoe 失败了
                    LogUtils2.logDebug(TAG, "pppoe---------failed");
                    // A second window of up to 20 s polls every 300 ms for a nonzero PPPoE exit
                    // code.
                    beforeTime = SystemClock.elapsedRealtime();
                    while ((SystemClock.elapsedRealtime() - beforeTime < 20000)) {

                        LogUtils2.logDebug(TAG,"pppoe failed,checking for error code:"+errorCode);
                        errorCode = DeviceControl.getInstance().getPppoeExitCode();
                        if (errorCode != 0) {
                            LogUtils2.logDebug(TAG,"pppoe failed,checked error code "+errorCode);
                            break;
                        } else {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                throw e;
                            }
                        }
                    }
                    LogUtils2.logDebug(TAG, "pppoe---------设置错误原因");
                    String getway = info.getGateway();
                    // Restores the eth0 gateway and the DNS pair captured before the dial.
                    NetworkManager.setDefaultGateway(NetworkManager.Iface.Eth0, getway);
                    NetworkManager.setDns(info.getDNS1(), info.getDNS2());

                    if (errorCode == 0) {
                        //超时未响应
                        new Exception().printStackTrace();
                        // No exit code within the 20 s window counts as a connect timeout.
                        return NetworkManager.ExitCode.EXIT_CONNECT_TIME;
                    } else {

                        // The exit code is read again and used as an ordinal into ExitCode; for
                        // example, a code of 2 selects the third constant.
                        return NetworkManager.ExitCode.values()[DeviceControl.getInstance().getPppoeExitCode()];
                    }
                } else {
                    //pppoe 成功了
                    LogUtils2.logDebug(TAG, "PPPoE OK");
                    // On success the DNS servers come from the net.ppp0.dns1 and dns2 system
                    // properties, and this branch leaves the default gateway unchanged.
                    String dns1 = SystemProp.getSysProp("net.ppp0.dns1");
                    String dns2 = SystemProp.getSysProp("net.ppp0.dns2");
                    LogUtils2.logDebug(TAG, "DNS1 -" + dns1);
                    LogUtils2.logDebug(TAG, "DNS2 -" + dns2);

                    NetworkManager.setDns(dns1, dns2);
                    LogUtils2.logDebug(TAG, "PPPoE OKed");
                    return NetworkManager.ExitCode.EXIT_OK;
                }
            }
            // Follows the same flow as the first group, with three differences: the state poll may
            // run for 40 s, it can stop early once the state falls back to NoDial, and on success
            // the gateway is routed through ppp0.
            case ST306P: {
                //强制模块启动
                try {
                    NetworkManager.startNetwork();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    throw e;
                }
                StNetCfgInfo info = new StNetCfgInfo();
                NetworkManager.IfaceInfo ifaceInfo = NetworkManager.ifaceInfo;
                info.setIP(ifaceInfo.getIp());
                info.setNetmask(ifaceInfo.getNetmask());
                info.setDNS1(NetworkManager.getDns1());
                info.setDNS2(NetworkManager.getDns2());
                info.setGateway(ifaceInfo.getGateway());
                //关闭网关
                DeviceControl.getInstance().resetDefaultRoute();
                LogUtils2.logDebug(TAG, "关闭当前网关");
                //保存用户密码
                DeviceControl.getInstance().saveAimInfo(user, password);
                LogUtils2.logDebug(TAG, "设置用户名密码");
                //开始pppoe
                DeviceControl.getInstance().pppoe.startDial();
                LogUtils2.logDebug(TAG, "启动底层PPPoE拨号");
                long beforeTime = SystemClock.elapsedRealtime();
                int hasPppoe = 0;
                // dialS carries the current sample to the end of the iteration, where it becomes
                // dialState, the previous sample checked on the next pass.
                DeviceControl.DialState dialS;
                DeviceControl.DialState dialState = null;
                while ((SystemClock.elapsedRealtime() - beforeTime < 40000)) {

                    DeviceControl.DialState dialState2 = DeviceControl.getInstance().getDialState();
                    LogUtils2.logDebug(TAG, "PPPoE checked" + dialState2.getValue());
                    if (dialState2 == DeviceControl.DialState.DialSuc) {
                        hasPppoe = 1;
                        break;
                    } else {

                        // Stopping early needs a previous sample. NoDial right after Dialing stops
                        // at once; NoDial after any other state stops only once more than 5 s have
                        // passed. For example, Dialing at 1.2 s then NoDial at 1.5 s breaks with
                        // hasPppoe 0, while the very first sample never breaks.
                        if (dialState2 == DeviceControl.DialState.NoDial && dialState != null) {

                            if (dialState == DeviceControl.DialState.Dialing
                                    || SystemClock.elapsedRealtime() - beforeTime > 5000) {

                                hasPppoe = 0;
                                break;
                            }
                        }
                        try {
                            Thread.sleep(300);
                            dialS = dialState2;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                    dialState = dialS;
                }

                if (1 != hasPppoe) {
                    //pppoe 失败了
                    LogUtils2.logDebug(TAG, "pppoe---------failed");
                    beforeTime = SystemClock.elapsedRealtime();
                    while ((SystemClock.elapsedRealtime() - beforeTime < 20000)) {

                        LogUtils2.logDebug(TAG,"pppoe failed,checking for error code:"+errorCode);
                        errorCode = DeviceControl.getInstance().getPppoeExitCode();
                        if (errorCode != 0) {
                            LogUtils2.logDebug(TAG, "pppoe failed,checked error code " + errorCode);
                            break;
                        } else {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                throw e;
                            }
                        }
                    }
                    LogUtils2.logDebug(TAG, "pppoe---------设置错误原因");
                    String getway = info.getGateway();
                    NetworkManager.setDefaultGateway(NetworkManager.Iface.Eth0, getway);
                    NetworkManager.setDns(info.getDNS1(), info.getDNS2());

                    if (errorCode == 0) {
                        //超时未响应
                        new Exception().printStackTrace();
                        return NetworkManager.ExitCode.EXIT_CONNECT_TIME;
                    } else {
                        return NetworkManager.ExitCode.values()[DeviceControl.getInstance().getPppoeExitCode()];
                    }
                } else {
                    //pppoe 成功了
                    LogUtils2.logDebug(TAG, "PPPoE OK");
                    String dns1 = SystemProp.getSysProp("net.ppp0.dns1");
                    String dns2 = SystemProp.getSysProp("net.ppp0.dns2");
                    LogUtils2.logDebug(TAG, "DNS1 -" + dns1);
                    LogUtils2.logDebug(TAG, "DNS2 -" + dns2);
                    // The default gateway is set on ppp0 to the peer address read from
                    // net.ppp0.remote-ip.
                    String ppp0Remote = SystemProp.getSysProp("net.ppp0.remote-ip");
                    NetworkManager.setDefaultGateway(NetworkManager.Iface.Ppp0, ppp0Remote);
                    NetworkManager.setDns(dns1, dns2);
                    LogUtils2.logDebug(TAG, "PPPoE OKed");
                    return NetworkManager.ExitCode.EXIT_OK;
                }
            }
            // These models dial with a single blocking pppoe.dial call; no route snapshot or
            // restore happens here.
            case ST326B_FIBER:
            case ST326B_COPPER:
            case ST326S_COPPER:
            case ST326S10:{
                //强制模块启动
                try {
                    NetworkManager.startNetwork();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    throw e;
                }

                LogUtils2.logDebug(TAG, "启动底层PPPoE拨号");
                int ret = DeviceControl.getInstance().pppoe.dial(user,password);
                int resultValue = ret;
                // Negative results are internal errors. -0xEF returns EXIT_CONNECT_FAILED at once.
                // The other listed codes are only logged and then fall to the final range check,
                // where any negative value gives EXIT_CONNECT_FAILED.
                if(resultValue < 0) {

                    LogUtils2.logError(TAG,"内部错误-->" + Integer.toHexString(ret));
                    switch (resultValue) {

                        case -0XE3:
                            LogUtils2.logError(TAG,"开始PPPoE账号失败");
                            break;
                        case -0XE2:
                            LogUtils2.logError(TAG,"写入PPPoE账号失败");
                            break;
                        case -0XE1:
                            LogUtils2.logError(TAG,"网卡没开");
                            break;
                        case -0XEF:
                            errorCode = 13;

                            return NetworkManager.ExitCode.EXIT_CONNECT_FAILED;
                        default:
                            break;
                    }
                }
                else if(resultValue >=0 && resultValue <600){

                    // Codes 0 to 599 other than 0 and 4 are kept in errorCode and mapped by the
                    // check below.
                    LogUtils2.logDebug(TAG,"自定义协议-->" + ret);
                    errorCode = resultValue;
                    //0: 成功
                    if(0 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_OK;
                    }//<网络与广域网连接失败>
                    else if(4 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_CONNECT_FAILED;
                    }
                } else {

                    // Values of 600 and above are kept as they are and go through the same range
                    // check.
                    errorCode = resultValue;
                }

                // A value below the number of ExitCode constants is used as an ordinal. Anything
                // else, such as a negative internal error or a code past the last constant,
                // becomes EXIT_CONNECT_FAILED.
                if ((NetworkManager.ExitCode.values().length > resultValue)&&(resultValue >= 0)) {
                    //注意此处不是完全匹配
                    return NetworkManager.ExitCode.values()[errorCode];

                } else {

                    return NetworkManager.ExitCode.EXIT_CONNECT_FAILED;
                }
            }
            // The remaining models start the network and wait 3 s only when no dial is in
            // progress, then use the static DeviceControl.pppoe dialer.
            default: {
                if (!DeviceControl.getInstance().isDialing()) {
                    //强制模块启动
                    try {
                        NetworkManager.startNetwork();
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    Thread.sleep(3000);
                }
                LogUtils2.logDebug(TAG, "启动底层PPPoE拨号");
                int ret = DeviceControl.pppoe.dial(user, password);
                LogUtils2.logInfo(TAG, "pppoe result-->" + ret);
                int resultValue = ret;
                // Each listed internal error returns a lock or open failure; an unlisted negative
                // value is logged and ends in EXIT_FATAL_ERROR.
                if (resultValue < 0) {
                    LogUtils2.logError(TAG, "内部错误-->" + Integer.toHexString(ret));
                    switch (resultValue) {

                        case -0xef:
                            LogUtils2.logError(TAG, "内部连接超时");
                            return NetworkManager.ExitCode.EXIT_LOCK_FAILED;
                        case -0XE3:
                            LogUtils2.logError(TAG, "开始PPPoE账号失败");
                            return NetworkManager.ExitCode.EXIT_LOCK_FAILED;
                        case -0XE2:
                            LogUtils2.logError(TAG, "写入PPPoE账号失败");
                            return NetworkManager.ExitCode.EXIT_LOCK_FAILED;
                        case -0XE1:
                            LogUtils2.logError(TAG, "网卡没开");
                            return NetworkManager.ExitCode.EXIT_OPEN_FAILED;
                        default:
                            LogUtils2.logError(TAG, "未知内部错误-->" + ret);
                            break;
                    }
                } else if (resultValue < 22 ||
                        3 == resultValue || 0x2a6 == resultValue || 0x2b3 == resultValue || 0x2c5 == resultValue ||
                        0x286 == resultValue || 0x287 == resultValue || 0x288 == resultValue || 0x289 == resultValue) {

                    // Values 0 to 21 and the listed protocol codes get here. 3 is tested first, so
                    // it maps to EXIT_PEER_AUTH_FAILED rather than by ordinal. The hex codes map
                    // to fixed constants, and 0x288 and 0x289 share their targets with 0x2b3 and
                    // 3.
                    if (3 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_PEER_AUTH_FAILED;
                    } else if (0x2a6 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_NEGOTIATION_FAILED;
                    } else if (0x2b3 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_AUTH_TOPEER_FAILED;
                    } else if (0x2c5 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_PEER_DEAD;
                    } else if (0x286 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_TRAFFIC_LIMIT;
                    } else if (0x287 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_CNID_AUTH_FAILED;
                    } else if (0x288 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_AUTH_TOPEER_FAILED;
                    } else if (0x289 == resultValue) {

                        return NetworkManager.ExitCode.EXIT_PEER_AUTH_FAILED;
                    } else {

                        // The remaining values 0 to 21 index ExitCode by ordinal; for example, 5
                        // selects the sixth constant.
                        return NetworkManager.ExitCode.values()[resultValue];
                    }
                }

                // Reached by unlisted negative errors, and by positive results of 22 or more that
                // are not among the listed codes.
                return NetworkManager.ExitCode.EXIT_FATAL_ERROR;
            }
        }
    }
}
