package com.ralvivan.support.openapi.onu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;

import com.ralvivan.support.openapi.onu.OnuConst.ErrorNO;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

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
    public void aTcOnuLogsInAndKeepsTheLoidItIsGiven() throws Exception {
        IConfigure configure = tcOnu();
        assertTrue(configure.setLoidAuthInfo(new LoidAuthInfo("loid-7", "pw'7")));
        LoidAuthInfo read = configure.getLoidAuthInfo();
        assertEquals("loid-7", read.getLoid());
        assertEquals("pw'7", read.getPassword());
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
    public void aSmartOnuSwitchesItsWlanApAndWps() throws Exception {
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
