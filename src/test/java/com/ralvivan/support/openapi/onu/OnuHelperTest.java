package com.ralvivan.support.openapi.onu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.CommandList;
import app.device.DeviceControl;
import app.device.OnuConfigurator;
import app.device.OnuManager;
import app.device.OnuState;
import app.device.RegisterProcessHolder;

import com.galnelio.oa.StandIn;
import com.ralvivan.support.openapi.onu.OnuConst.ErrorNO;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import onustandin.Onu;
import romstandin.Rom;

/**
 * ONUHelper on the PDA (an ST317 on the stand-in ROM shell) against the stand-in ONU: power, init,
 * getConfigure and the IConfigure jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class OnuHelperTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private Onu onu;
    private ONUHelper helper;

    private ONUHelper open(String banner, String prompt) throws Exception {
        onu = new Onu(banner, prompt);
        System.setProperty("onu.host", "127.0.0.1");
        System.setProperty("onu.port", String.valueOf(onu.port()));
        helper = ONUHelper.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(helper.powerOn());
        return helper;
    }

    @Before
    public void setUp() {
        DeviceControl.deviceControl = null;
        SystemProperties.set("ro.product.name", "ST317");
        Rom.install().eth0Powered = true;
    }

    @After
    public void tearDown() throws Exception {
        if (helper != null) helper.destroy();
        if (onu != null) onu.close();
        ShellCommand.shell = realShell;
    }

    /** A GPON TC ONU (the TypeC module), powered and initialised. */
    private IConfigure tcOnu() throws Exception {
        open("EcoNet xPON\r\ntc login: ", "# ");
        onu.values.put("XPON_LinkCfg.Mode", "1");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.GPON));
        return helper.getConfigure();
    }

    @Test
    public void aTcOnuLogsInKeepsTheLoidItIsGivenAndReboots() throws Exception {
        IConfigure configure = tcOnu();
        assertTrue(configure.setLoidAuthInfo(new LoidAuthInfo("loid-7", "pw'7")));
        LoidAuthInfo read = configure.getLoidAuthInfo();
        assertEquals("loid-7", read.getLoid());
        assertEquals("pw'7", read.getPassword());
        assertTrue(helper.reboot());
        assertTrue(onu.commands.contains("reboot"));
        assertTrue(helper.powerOff());
    }

    @Test
    public void gponAndEponAuthAreWrittenAndReadBackAndRegisterStarts() throws Exception {
        IConfigure configure = tcOnu();
        assertTrue(configure.setGPONAuthInfo(new GponAuthInfo("ABCD12345678", "gpon-pw")));
        GponAuthInfo gpon = configure.getGPONAuthInfo();
        assertEquals("ABCD12345678", gpon.getSn());
        assertEquals("gpon-pw", gpon.getPassword());
        assertTrue(configure.register(new LoidAuthInfo("loid-7", "pw")));
        assertTrue(onu.commands.contains("prolinecmd acsreg"));
        helper.destroy();
        onu.close();
        open("EcoNet xPON\r\ntc login: ", "# ");
        onu.values.put("XPON_LinkCfg.Mode", "2");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.EPON));
        configure = helper.getConfigure();
        assertTrue(configure.setEponAuthInfo(new EponAuthInfo("00:1A:2B:3C:4D:58")));
        assertEquals("00:1A:2B:3C:4D:58", configure.getEponAuthInfo().getMac());
        onu.values.put("XPON_Common.phyStatus", "up");
        onu.values.put("XPON_Common.trafficStatus", "down");
        assertEquals(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED, configure.getEponAuthStatus().getRegisterAuthState());
    }

    /** A GPON BCM96838 ONU (the TypeB module), powered and initialised. */
    private IConfigure bcm96838Onu() throws Exception {
        open("BCM96838 Broadband Router\r\nLogin: ", " > ");
        onu.values.put("swversion.Customer Version", "V3.1-11G-CMCC");
        onu.values.put("swversion.Build Timestamp", "180101_0000");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.GPON));
        return helper.getConfigure();
    }

    @Test
    public void aBcm96838OnuKeepsTheLoidItIsGiven() throws Exception {
        IConfigure configure = bcm96838Onu();
        assertTrue(configure.setLoidAuthInfo(new LoidAuthInfo("loid-9", "pw-9")));
        LoidAuthInfo read = configure.getLoidAuthInfo();
        assertEquals("loid-9", read.getLoid());
        assertEquals("pw-9", read.getPassword());
        onu.values.put("InternetGatewayDevice.DeviceInfo.Province", "HeBei");
        assertEquals(AreaCodeInfo.AreaCode.HeBei, configure.getAreaCode().getAreaCode());
    }

    @Test
    public void aBcm96838OnuKeepsAGponPasswordWithASpaceWhole() throws Exception {
        IConfigure configure = bcm96838Onu();
        configure.setGponPassword("gpon pw");
        assertEquals("gpon pw", onu.values.get("InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.Password"));
    }

    /** A GPON BCM96848 ONU (the TypeBBosa module), powered and initialised. */
    private CommandList bcm96848Onu() throws Exception {
        open("BCM96848 Broadband Router\r\nLogin: ", " > ");
        onu.values.put("swversion.Customer Version", "V3.1-11G-CMCC");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.GPON));
        return ((RegisterProcessHolder) helper.getConfigure()).channel;
    }

    @Test
    public void bcm968x8OnusAreSentAnIptvWan() throws Exception {
        String add = "ctwan add --uplink gpon --mode route --waniptype dhcp --vlan 45 --ctmulticastvlan 0 --servicemode IPTV";
        IConfigure configure = bcm96838Onu();
        onu.values.put(add + ".result", "SUCCESS");
        configure.createWan(dhcpWan(Wan.ServiceModel.IPTV, 45));
        assertTrue(onu.commands.toString(), onu.commands.contains(add));
        helper.destroy();
        onu.close();
        bcm96848Onu();
        onu.values.put(add + ".result", "SUCCESS");
        helper.getConfigure().createWan(dhcpWan(Wan.ServiceModel.IPTV, 45));
        assertTrue(onu.commands.toString(), onu.commands.contains(add));
    }

    @Test
    public void bcm968x8OnusReportTheirWanByteAndDropCounts() throws Exception {
        assertWanByteAndDropCounts(((OnuManager) bcm96838Onu()).bridge);
        helper.destroy();
        onu.close();
        assertWanByteAndDropCounts(bcm96848Onu());
    }

    private void assertWanByteAndDropCounts(CommandList channel) throws Exception {
        onu.values.put("ctwan showstats.RxBytes", "5000000000");
        onu.values.put("ctwan showstats.TxBytes", "2000");
        onu.values.put("ctwan showstats.RxDropPackets", "3");
        onu.values.put("ctwan showstats.TxDropPackets", "4");
        WanStatistics stats = (WanStatistics) channel.execute(channel.findCommand(3)); // EG_GET_PON_STAT
        assertEquals("5000000000 2000 7", stats.byteRxTotalCount + " " + stats.byteTxTotalCount + " " + stats.packetsDropped);
    }

    @Test
    public void aBcm96848OnuWhoseOmciUploadTimesOutReportsAFailure() throws Exception {
        CommandList channel = bcm96848Onu();
        onu.values.put("tftp -p -r omci.msg -l /var/omci.msg 127.0.0.1.tftp", "timeout");
        assertFalse((Boolean) channel.execute(channel.findCommand(78), "127.0.0.1")); // G_SET_PULL_OMCI
    }

    @Test
    public void x460AndBcm96848BannersReachTheirModules() throws Exception {
        open("ONU X460 v2\r\nlogin: ", "/ # ");
        onu.values.put("sendcmd 71 pondbg getdevinfo.ModelName", "X460");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.EPON));
        assertEquals(OnuConst.OnuType.TypeA, OnuState.getInstance().onuType);
        helper.destroy();
        onu.close();
        open("BCM96848 Broadband Router\r\nLogin: ", " > ");
        onu.values.put("swversion.Customer Version", "V3.1-11G-CMCC");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.GPON));
        assertEquals(OnuConst.OnuType.TypeBBosa, OnuState.getInstance().onuType);
    }

    /** An EPON X460 ONU (the TypeA module), powered and initialised. */
    private IConfigure x460Onu() throws Exception {
        open("ONU X460 v2\r\nlogin: ", "/ # ");
        onu.values.put("sendcmd 71 pondbg getdevinfo.ModelName", "X460");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.EPON));
        return helper.getConfigure();
    }

    @Test
    public void anX460OnuReportsItsReceiveAndTransmitPower() throws Exception {
        IConfigure configure = x460Onu();
        onu.values.put("sendcmd 71 pondbg getponlinkstate.Optical RxPower", "-20.50 dBm");
        onu.values.put("sendcmd 71 pondbg getponlinkstate.Optical TxPower", "2.71 dBm");
        OpticalPower power = configure.getOpticalPower();
        assertEquals("-20.50", power.getRxPower());
        assertEquals("2.71", power.getTxPower());
    }

    @Test
    public void anX460OnuReportsAnInformThatFailedAuthentication() throws Exception {
        IConfigure configure = x460Onu();
        onu.values.put("sendcmd 71 othertest tr069test showtr069status.InformStatus", "AUTH_FAIL");
        assertEquals(ItmsStatus.InformState.REPORTED_AUTH_FAIL, configure.getItmsStatus().getInformState());
    }

    @Test
    public void anX460OnuGivesItmsPasswordsWholeWhenTheyHoldAColon() throws Exception {
        IConfigure configure = x460Onu();
        onu.values.put("sendcmd 71 othertest tr069test showitmsconn.tURL", "http://127.0.0.1:7547/acs");
        onu.values.put("sendcmd 71 othertest tr069test showitmsconn.tUserName", "acs-user");
        onu.values.put("sendcmd 71 othertest tr069test showitmsconn.tUserPassword", "acs:pw");
        onu.values.put("sendcmd 71 othertest tr069test showitmsconnrequest.tConnectionRequestUsername", "req-user");
        onu.values.put("sendcmd 71 othertest tr069test showitmsconnrequest.tConnectionRequestPassword", "req:pw");
        Tr069Config read = configure.getItmsConfig();
        assertEquals("http://127.0.0.1:7547/acs", read.getUrl());
        assertEquals("acs-user", read.getAcsUser());
        assertEquals("acs:pw", read.getAcsPassword());
        assertEquals("req:pw", read.getRequestPassword());
    }

    @Test
    public void registrationStatusIsReadFromTheOnu() throws Exception {
        IConfigure configure = tcOnu();
        onu.values.put("XPON_Common.phyStatus", "up");
        onu.values.put("XPON_Common.trafficStatus", "up");
        onu.values.put("GPON_LOIDAuth.AuthStatus", "1");
        onu.values.put("tr069waninfo.ConnectionError", "Connected");
        onu.values.put("deviceAccount_Entry.registerStatus", "0");
        onu.values.put("deviceAccount_Entry.registerResult", "1");
        onu.values.put("Cwmp_Entry.Inform_Status", "8");
        onu.values.put("XPON.LinkSta", "0");
        assertEquals(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED, configure.getGponAuthStatus().getRegisterAuthState());
        assertEquals(LoidAuthStatus.AuthStatus.SUCCESS, configure.getLoidAuthStatus().getAuthStatus());
        assertEquals(AcsRegStatus.REGISTER_STATE.REGISTER_OK, configure.getRegisterStatus().getRegisterState());
        ItmsStatus itms = configure.getItmsStatus();
        assertEquals(ItmsStatus.InformState.REPORTED_SUCCESS, itms.getInformState());
        assertEquals(ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS, itms.getIssueResult());
        assertFalse(configure.isOpticalConnected());
    }

    @Test
    public void resetForgetsTheConfigAndAnInitThatRestoresPutsTheLoidBack() throws Exception {
        IConfigure configure = tcOnu();
        assertTrue(configure.setLoidAuthInfo(new LoidAuthInfo("loid-7", "pw-7")));
        assertTrue(helper.reset());
        assertFalse(onu.values.containsKey("GPON_LOIDAuth.LOID"));
        onu.values.put("XPON_LinkCfg.Mode", "1");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.GPON, true));
        LoidAuthInfo read = helper.getConfigure().getLoidAuthInfo();
        assertEquals("loid-7", read.getLoid());
        assertEquals("pw-7", read.getPassword());
    }

    @Test
    public void aCommandThatTimesOutThrowsAndTheNextGetsItsOwnReply() throws Exception {
        IConfigure configure = tcOnu();
        assertTrue(configure.setLoidAuthInfo(new LoidAuthInfo("loid-7", "pw-7")));
        onu.slow.put("", 3000L);
        try {
            ((OnuConfigurator) configure).sendHeartbeat();
            fail("a heartbeat the ONU answers late must time out");
        } catch (SocketTimeoutException expected) {
        }
        StandIn.await(onu.slow::isEmpty);    // the late reply has been sent
        Thread.sleep(300);
        assertEquals("loid-7", configure.getLoidAuthInfo().getLoid());
    }

    @Test
    public void itmsConfigIsWrittenAndReadBack() throws Exception {
        IConfigure configure = tcOnu();
        Tr069Config config = new Tr069Config("http://127.0.0.1:7547/acs", "acs-user", "acs-pw", "req-user", "req-pw");
        assertTrue(configure.setItmsConfig(config));
        Tr069Config read = configure.getItmsConfig();
        assertEquals(config.getUrl(), read.getUrl());
        assertEquals("acs-user", read.getAcsUser());
        assertEquals("acs-pw", read.getAcsPassword());
        assertEquals("req-user", read.getRequestUser());
        assertEquals("req-pw", read.getRequestPassword());
        assertTrue(onu.commands.contains("tcapi commit Cwmp"));
    }

    @Test
    public void wansAreCreatedListedModifiedAndDeleted() throws Exception {
        IConfigure configure = tcOnu();
        Wan wan = pppoeWan("dial-pw");
        assertEquals(Wan.ErrorNO.SUCCESS, configure.createWan(wan));
        assertEquals(Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED, configure.createWan(wan));
        Wan listed = configure.getWans().get(0);
        assertEquals(Wan.ServiceModel.INTERNET, listed.getServiceModel());
        assertEquals(Wan.NetModel.PPPOE, listed.getNetModel());
        assertEquals(100, listed.vlanID);
        assertEquals("dial-user", listed.pppoe.user);
        Wan voip = new Wan();
        voip.setServiceModel(Wan.ServiceModel.VOIP);
        voip.setNetModel(Wan.NetModel.STATIC);
        voip.setVlanModel(Wan.VlanModel.TAG);
        voip.setVlanID(3051);
        voip.netInfo.setIp("192.0.2.40");
        voip.netInfo.setMask("255.255.255.0");
        voip.netInfo.setGateway("192.0.2.1");
        voip.netInfo.setDns1("192.0.2.53");
        assertEquals(Wan.ErrorNO.SUCCESS, configure.createWan(voip));
        Wan fixed = configure.getWans().get(1);
        assertEquals(Wan.ServiceModel.VOIP, fixed.getServiceModel());
        assertEquals(Wan.NetModel.STATIC, fixed.getNetModel());
        assertEquals("192.0.2.40 255.255.255.0 192.0.2.1", fixed.netInfo.ip + " " + fixed.netInfo.mask + " " + fixed.netInfo.gateway);
        assertEquals(Wan.ErrorNO.SUCCESS, configure.deleteWan(fixed));
        listed.setVlanID(200);
        assertEquals(Wan.ErrorNO.SUCCESS, configure.modifyWan(listed));
        assertEquals(200, configure.getWans().get(0).vlanID);
        assertEquals(Wan.ErrorNO.SUCCESS, configure.deleteWan(listed));
        assertTrue(configure.getWans().isEmpty());
    }

    @Test
    public void aPppoePasswordWithASpaceIsWrittenWhole() throws Exception {
        IConfigure configure = tcOnu();
        Wan wan = pppoeWan("dial pw");
        assertEquals(Wan.ErrorNO.SUCCESS, configure.createWan(wan));
        assertEquals("dial pw", configure.getWans().get(0).pppoe.password);
    }

    private static Wan pppoeWan(String password) {
        Wan wan = new Wan();
        wan.setServiceModel(Wan.ServiceModel.INTERNET);
        wan.setNetModel(Wan.NetModel.PPPOE);
        wan.setVlanModel(Wan.VlanModel.TAG);
        wan.setVlanID(100);
        wan.pppoe.setUser("dial-user");
        wan.pppoe.setPassword(password);
        return wan;
    }

    private static Wan dhcpWan(Wan.ServiceModel service, int vlan) {
        Wan wan = new Wan();
        wan.setServiceModel(service);
        wan.setNetModel(Wan.NetModel.DHCP);
        wan.setVlanModel(Wan.VlanModel.TAG);
        wan.setVlanID(vlan);
        return wan;
    }

    @Test
    public void deviceInfoAndSimulationModeComeFromTheOnu() throws Exception {
        IConfigure configure = tcOnu();
        onu.values.put("Sys.ExtendVersion", "V2.0_CMCC_202104010000");
        DeviceInfo info = configure.getDeviceInfo();
        assertEquals("V2.0_CMCC_202104010000", info.extendVersion);
        assertEquals(PonType.GPON, info.ponType);
        assertEquals(AreaCodeInfo.Operator.CMCC, configure.getOperator());
        assertEquals(Wan.ErrorNO.SUCCESS, configure.createWan(dhcpWan(Wan.ServiceModel.INTERNET, 41)));
        assertEquals(Wan.ErrorNO.SUCCESS, configure.createWan(dhcpWan(Wan.ServiceModel.IPTV, 43)));
        assertTrue(configure.setSimulationMode(OnuConst.SimulationMode.IPTV));
        assertEquals(OnuConst.SimulationMode.IPTV, configure.getSimulationMode());
        assertTrue(configure.setSimulationMode(OnuConst.SimulationMode.INTERNET));
        assertEquals(OnuConst.SimulationMode.INTERNET, configure.getSimulationMode());
    }

    @Test
    public void voipIsWrittenAndReadBackAndItsStatusReported() throws Exception {
        IConfigure configure = tcOnu();
        VoIP voip = new VoIP();
        voip.setVoIPSIPProtocol(VoIPCommon.SIPProtocol.SIP);
        voip.setVoIPBasicRegistrarServer("10.0.0.5");
        voip.setVoIPBasicRegistrarServerPort(5060);
        voip.setVoIPBasicSIPProxyAddr("10.0.0.6");
        voip.setVoIPBasicSIPProxyPort(5061);
        voip.setVoIPBasicSIPAuthenticationName("8610001");
        voip.setVoIPBasicSIPPassword("sip-pw");
        voip.setVoIPBasicSIPDisplayName("desk");
        voip.setVoIPBasicPortEnable(true);
        assertTrue(configure.setVoIP(voip));
        VoIP read = configure.getVoIP();
        assertEquals(VoIPCommon.SIPProtocol.SIP, read.getVoIPSIPProtocol());
        assertEquals("10.0.0.5", read.getVoIPBasicRegistrarServer());
        assertEquals(5061, read.getVoIPBasicSIPProxyPort());
        assertEquals("8610001", read.getVoIPBasicSIPAuthenticationName());
        assertEquals("sip-pw", read.getVoIPBasicSIPPassword());
        onu.values.put("InfoVoIP_Entry0.Status", "Up");
        assertEquals(VoIPCommon.VoipStatus.up, configure.getVoipStatus());
    }

    @Test
    public void aSmartOnuSwitchesItsWlanApAndWpsAndListsSsidsAndDevices() throws Exception {
        open("senterpon4 login: ", "# ");
        onu.values.put("XPON_LinkCfg.Mode", "1");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.GPON));
        IConfigure configure = helper.getConfigure();
        assertTrue(configure.setWlanApState(true));
        assertTrue(configure.getWlanApState());
        assertTrue(configure.setWpsEnable(true));
        assertTrue(configure.getWpsEnable());
        assertTrue(configure.setWpsMode(true));
        assertTrue(configure.getWpsMode());
        assertTrue(configure.setWlanApState(false));
        assertFalse(configure.getWlanApState());
        WlanInfo wlan = new WlanInfo();
        wlan.ssid = "field-ap";
        wlan.password = "ap-pass-1";
        wlan.authMode = WlanInfo.AuthMode.WPA2PSK;
        wlan.encrypType = WlanInfo.EncrypType.AES;
        wlan.wirelessMode = WlanInfo.WirelessMode.M80211bgn;
        wlan.channel = 6;
        wlan.enableSSID = true;
        assertTrue(configure.addWlanInfo(wlan));
        WlanInfo listed = configure.getWlanInfos().get(0);
        assertEquals("field-ap", listed.ssid);
        assertEquals(WlanInfo.AuthMode.WPA2PSK, listed.authMode);
        assertEquals(WlanInfo.WirelessMode.M80211bgn, listed.wirelessMode);
        assertEquals(6, listed.channel);
        onu.values.put("prolinecmd dhcpdevice display.IP", "192.168.1.3");
        assertEquals("192.168.1.3", configure.getWirelessDevices().get(0).ip);
    }

    @Test
    public void aSmartOnuKeepsItmsUserNamesWithASpace() throws Exception {
        open("senterpon4 login: ", "# ");
        onu.values.put("XPON_LinkCfg.Mode", "1");
        assertEquals(ErrorNO.SUCCESS, helper.init(PonType.GPON));
        IConfigure configure = helper.getConfigure();
        assertTrue(configure.setItmsConfig(new Tr069Config("http://127.0.0.1:7547/acs", "acs user", "acs-pw", "req user", "req-pw")));
        Tr069Config read = configure.getItmsConfig();
        assertEquals("acs user", read.getAcsUser());
        assertEquals("req user", read.getRequestUser());
    }

    @Test
    public void anUnknownBannerOrASilentOnuIsNotRecognised() throws Exception {
        open("Welcome\r\nrouter login: ", "# ");
        assertEquals(ErrorNO.FAIL_RECOGNISE_ERROR, helper.init(PonType.GPON));
        helper.destroy();
        onu.close();
        open("", "# ");
        onu.silent = true;
        assertEquals(ErrorNO.FAIL_RECOGNISE_ERROR, helper.init(PonType.GPON));
    }
}
