/*
 * Runs ONU operations as numbered command requests on a CommandList channel. bindChannel must be
 * called first. It stores the channel and registers one CommandRequest per command id, each with
 * its command text, mode, timeout and reply parser. Every other method finds the request it needs
 * by that id, runs it with bus.execute and casts the returned Object to the result type. Some
 * methods chain several commands and merge or AND their results. WAN reads are cached between
 * calls, and the shared OnuState instance carries a busy flag and a PON type that several methods
 * read.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.common.log.LogUtils2;
import com.ralvivan.support.newonu.beans.RawWan;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ONU provider that runs each operation as one or more numbered commands on the attached
 * CommandList. Every number passed to bus.findCommand must have been registered in attach.
 */
public final class OnuManager2 extends BaseOnuProvider {
    /**
     * Log tag for this class's own verbose and error messages. Several methods log under
     * BaseOnuProvider.TAG instead, so output from one operation can appear under two tags.
     */
    public final String tag=OnuManager2.class.getName();

    /**
     * Assigned only in bindChannel and dereferenced by every operation, so any call made before
     * bindChannel throws a NullPointerException.
     */
    public CommandList bus;
    /**
     * Starts true so the first getWans call queries the device. createWan, modifyWan, deleteWan
     * and setSimulationMode set it back to true so the next getWans refetches instead of returning
     * wanCache. It is volatile so a write on one thread is seen by getWans on another.
     */
    public volatile boolean wansDirty = true;
    /**
     * Holds the list most recently returned by the WAN-info command. getWans returns this same
     * list object to callers rather than a copy, so a caller that changes the list changes the
     * cache until the next refresh replaces the reference.
     */
    public volatile ArrayList<Wan> wanCache;
    /**
     * Wall-clock millis of the last WAN refresh. getWans refetches once more than 3000 ms have
     * passed. For example, after a refresh at t=10000, a call at t=13001 queries the device and a
     * call at t=12999 reuses the cache.
     */
    public volatile long wanCacheTime;

    /**
     * Keeps the channel and appends requests to its commands list. Each request carries the
     * commandId that later findCommand calls pass in, the command text from a CommandType's
     * toString, a mode, a parser that turns the reply into a result, and a timeout in ms. All
     * request objects are RestoreDefaultCommand2; only the parser differs. Ids are not assigned in
     * registration order.
     */
    @Override
    public void bindChannel(CommandList mortgage) {
        // The channel is stored first so the requests below go to it. Binding again replaces the
        // reference and adds a fresh set of requests to the new channel's list.
        this.bus = mortgage;
        CarriageReturnCommand heartbeatCommand = new CarriageReturnCommand();
        CommandRequest request = new RestoreDefaultCommand2();
        CommandType id = CommandType.EG_HEARTBEAT;
        // The heartbeat is id 1 and has a 1000 ms timeout, the shortest one set in this method;
        // most other requests use 17000 ms. sendHeartbeat is the only method here that looks it
        // up.
        request.commandId = 1;
        request.command = id.toString();
        // Mode 196608 is given to every EG_ and E_ command in this method, and 65536 to the G_
        // commands further down. The value is only stored on the request; nothing in this class
        // reads it back.
        request.mode = 196608;
        request.parser = heartbeatCommand;
        request.timeoutMs = 1000;
        bus.commands.add(request);

        PonTypeParser ponTypeCommand = new PonTypeParser();
        CommandRequest request1 = new RestoreDefaultCommand2();
        CommandType id1 = CommandType.EG_CHECK_PON_TYPE;
        // Id 2 reads the PON type. getDeviceInfo, getOperator and getPonType each run it fresh
        // rather than caching its answer.
        request1.commandId = 2;
        request1.command = id1.toString();
        request1.mode = 196608;
        request1.timeoutMs = 17000;
        request1.parser = ponTypeCommand;
        bus.commands.add(request1);

        OpticalPowerCommand powerCommand = new OpticalPowerCommand();
        CommandRequest request2 = new RestoreDefaultCommand2();
        CommandType id2 = CommandType.EG_GET_DDMI1;
        // Id 3 is the first optical-power read, and getOpticalPower returns its parsed result
        // unchanged.
        request2.commandId = 3;
        request2.command = id2.toString();
        request2.mode = 196608;
        request2.timeoutMs = 17000;
        request2.parser = powerCommand;
        bus.commands.add(request2);

        DdmiQueryCommand ddmiQueryCommand = new DdmiQueryCommand();
        CommandRequest request3 = new RestoreDefaultCommand2();
        CommandType id3 = CommandType.EG_GET_DDMI2;
        request3.commandId = 4;
        request3.command = id3.toString();
        request3.mode = 196608;
        request3.timeoutMs = 17000;
        request3.parser = ddmiQueryCommand;
        bus.commands.add(request3);

        ShowGponOnuCommand gponOnuCommand = new ShowGponOnuCommand();
        CommandRequest request4 = new RestoreDefaultCommand2();
        CommandType id4 = CommandType.EG_GET_CMCC_GPON_ONU_PASSWORD;
        // Ids 25 to 27 serve the authentication password. setAuthPassword runs 25 to write it, 27
        // to commit and 12 to save; getAuthPassword reads it with 26.
        request4.commandId = 26;
        request4.command = id4.toString();
        request4.mode = 196608;
        request4.timeoutMs = 17000;
        request4.parser = gponOnuCommand;
        bus.commands.add(request4);

        PasswordCommand passwordCommand = new PasswordCommand();
        CommandRequest request5 = new RestoreDefaultCommand2();
        CommandType id5 = CommandType.EG_SET_CMCC_GPON_ONU_PASSWORD;
        request5.commandId = 25;
        request5.command = id5.toString();
        request5.mode = 196608;
        request5.timeoutMs = 17000;
        request5.parser = passwordCommand;
        bus.commands.add(request5);

        GponCommitCommand commitCommand = new GponCommitCommand();
        CommandRequest request6 = new RestoreDefaultCommand2();
        CommandType id6 = CommandType.EG_SET_COMMIT_GPON_ONU;
        request6.commandId = 27;
        request6.command = id6.toString();
        request6.mode = 196608;
        request6.timeoutMs = 17000;
        request6.parser = commitCommand;
        bus.commands.add(request6);

        ItmsAuthParser2 schedule = new ItmsAuthParser2();
        CommandRequest request7 = new RestoreDefaultCommand2();
        CommandType id7 = CommandType.EG_GET_DEVICE_INFO_ITMSAUTHINFO;
        // Id 5 returns hardware version, software version and model name. getItmsAuthInfo and
        // setItmsAuthInfo combine it with the serial number from id 8 and the OUI from id 45.
        request7.commandId = 5;
        request7.command = id7.toString();
        request7.mode = 196608;
        request7.timeoutMs = 17000;
        request7.parser = schedule;
        bus.commands.add(request7);

        DeviceInfoCommand3 infoCommand = new DeviceInfoCommand3();
        CommandRequest request8 = new RestoreDefaultCommand2();
        CommandType id8 = CommandType.EG_GET_DEVICE_INFO_EXTENDVER;
        // Id 6 returns the extend-version string and the operator. getDeviceInfo, getOperator and
        // modifyWan read a timestamp from the third '_'-separated field of that version string.
        request8.commandId = 6;
        request8.command = id8.toString();
        request8.mode = 196608;
        request8.timeoutMs = 17000;
        request8.parser = infoCommand;
        bus.commands.add(request8);

        OperatorCommand operatorCommand = new OperatorCommand();
        CommandRequest request9 = new RestoreDefaultCommand2();
        CommandType id9 = CommandType.EG_GET_DEVICE_INFO_OPERATOR;
        request9.commandId = 7;
        request9.command = id9.toString();
        request9.mode = 196608;
        request9.timeoutMs = 17000;
        request9.parser = operatorCommand;
        bus.commands.add(request9);

        SerialNumberQuery serialNumberQuery = new SerialNumberQuery();
        CommandRequest request10 = new RestoreDefaultCommand2();
        CommandType id10 = CommandType.EG_GET_DEVICE_INFO_SERIALNM;
        request10.commandId = 8;
        request10.command = id10.toString();
        request10.mode = 196608;
        request10.timeoutMs = 17000;
        request10.parser = serialNumberQuery;
        bus.commands.add(request10);

        RebootCommand2 rebootCommand = new RebootCommand2();
        CommandRequest request11 = new RestoreDefaultCommand2();
        CommandType id11 = CommandType.EG_REBOOT;
        // Id 9 reboots and id 10 resets. reset() runs 10 and then blocks for a fixed pause, while
        // reboot() returns the parsed reply of 9.
        request11.commandId = 9;
        request11.command = id11.toString();
        request11.mode = 196608;
        request11.timeoutMs = 17000;
        request11.parser = rebootCommand;
        bus.commands.add(request11);

        RestoreDefaultCommand3 restoreDefaultCommand = new RestoreDefaultCommand3();
        CommandRequest request12 = new RestoreDefaultCommand2();
        CommandType id12 = CommandType.EG_RESET;
        request12.commandId = 10;
        request12.command = id12.toString();
        request12.mode = 196608;
        request12.timeoutMs = 17000;
        request12.parser = restoreDefaultCommand;
        bus.commands.add(request12);

        ClearProLineCommand clearProLineCommand = new ClearProLineCommand();
        CommandRequest request13 = new RestoreDefaultCommand2();
        CommandType id13 = CommandType.EG_CLEAR;
        request13.commandId = 11;
        request13.command = id13.toString();
        request13.mode = 196608;
        request13.timeoutMs = 17000;
        request13.parser = clearProLineCommand;
        bus.commands.add(request13);

        SaveConfigCommand2 saveConfigCommand = new SaveConfigCommand2();
        CommandRequest request14 = new RestoreDefaultCommand2();
        CommandType id14 = CommandType.EG_SET_SAVE_DB;
        // Id 12 saves the configuration. setItmsConfig, setAuthPassword and every setVoIP branch
        // run it last, after their own commit commands.
        request14.commandId = 12;
        request14.command = id14.toString();
        request14.mode = 196608;
        request14.timeoutMs = 17000;
        request14.parser = saveConfigCommand;
        bus.commands.add(request14);

        ActivatePonCommand activatePonCommand = new ActivatePonCommand();
        CommandRequest request15 = new RestoreDefaultCommand2();
        CommandType id15 = CommandType.EG_ACTIVE_PARTITION;
        // Id 13 switches the active PON type and is the first step of setPonType.
        request15.commandId = 13;
        request15.command = id15.toString();
        request15.mode = 196608;
        request15.timeoutMs = 17000;
        request15.parser = activatePonCommand;
        bus.commands.add(request15);

        UpgradeServerCommand2 upgradeServerCommand = new UpgradeServerCommand2();
        CommandRequest request16 = new RestoreDefaultCommand2();
        CommandType id16 = CommandType.EG_TFTP_UPDATE_VERSION;
        // Id 14 has the longest timeout in this method, 340000 ms (340 s), which is exactly 20
        // times the usual 17000 ms.
        request16.commandId = 14;
        request16.command = id16.toString();
        request16.mode = 196608;
        request16.timeoutMs = 340000;
        request16.parser = upgradeServerCommand;
        bus.commands.add(request16);

        LinkStatusCommand linkStatusCommand = new LinkStatusCommand();
        CommandRequest request17 = new RestoreDefaultCommand2();
        CommandType id17 = CommandType.EG_GET_OPTICAL_STATE;
        // Id 15 backs isOpticalConnected, which returns the parsed boolean directly.
        request17.commandId = 15;
        request17.command = id17.toString();
        request17.mode = 196608;
        request17.timeoutMs = 17000;
        request17.parser = linkStatusCommand;
        bus.commands.add(request17);

        WanStatisticsParser wanStatisticsCommand = new WanStatisticsParser();
        CommandRequest request18 = new RestoreDefaultCommand2();
        CommandType id18 = CommandType.EG_GET_PON_RTX_STATIC;
        request18.commandId = 17;
        request18.command = id18.toString();
        request18.mode = 196608;
        request18.timeoutMs = 17000;
        request18.parser = wanStatisticsCommand;
        bus.commands.add(request18);

        WanStatisticsQuery wanStatisticsQuery = new WanStatisticsQuery();
        CommandRequest request19 = new RestoreDefaultCommand2();
        CommandType id19 = CommandType.EG_GET_PON_RTX_STATIC2;
        request19.commandId = 18;
        request19.command = id19.toString();
        request19.mode = 196608;
        request19.timeoutMs = 17000;
        request19.parser = wanStatisticsQuery;
        bus.commands.add(request19);

        SerialNumberCommand2 serialNumberCommand = new SerialNumberCommand2();
        CommandRequest request20 = new RestoreDefaultCommand2();
        CommandType id20 = CommandType.G_SET_GPON_SN;
        // The four GPON serial and password commands, ids 21 to 24, use mode 65536.
        // setGPONAuthInfo runs 21 then 23, getGPONAuthInfo runs 22 then 24, and getGponPassword
        // and setGponPassword each use only 24 or 23.
        request20.commandId = 21;
        request20.command = id20.toString();
        request20.mode = 65536;
        request20.timeoutMs = 17000;
        request20.parser = serialNumberCommand;
        bus.commands.add(request20);

        XponSnCommand2 xponSnCommand = new XponSnCommand2();
        CommandRequest request21 = new RestoreDefaultCommand2();
        CommandType id21 = CommandType.G_GET_GPON_SN;
        request21.commandId = 22;
        request21.command = id21.toString();
        request21.mode = 65536;
        request21.timeoutMs = 17000;
        request21.parser = xponSnCommand;
        bus.commands.add(request21);

        XponPasswordCommand2 setXponPasswordCommand = new XponPasswordCommand2();
        CommandRequest request22 = new RestoreDefaultCommand2();
        CommandType id22 = CommandType.G_SET_GPON_PASSWORD;
        request22.commandId = 23;
        request22.command = id22.toString();
        request22.mode = 65536;
        request22.timeoutMs = 17000;
        request22.parser = setXponPasswordCommand;
        bus.commands.add(request22);

        XponPasswordCommand3 xponPasswordCommand = new XponPasswordCommand3();
        CommandRequest request23 = new RestoreDefaultCommand2();
        CommandType id23 = CommandType.G_GET_GPON_PASSWORD;
        request23.commandId = 24;
        request23.command = id23.toString();
        request23.mode = 65536;
        request23.timeoutMs = 17000;
        request23.parser = xponPasswordCommand;
        bus.commands.add(request23);

        MacShowCommand2 showCommand = new MacShowCommand2();
        CommandRequest request24 = new RestoreDefaultCommand2();
        CommandType id24 = CommandType.E_GET_BASE_MAC;
        // Id 29 reads the base MAC, which getEponAuthInfo wraps in an EponAuthInfo.
        request24.commandId = 29;
        request24.command = id24.toString();
        request24.mode = 196608;
        request24.timeoutMs = 17000;
        request24.parser = showCommand;
        bus.commands.add(request24);

        TcapiLoidAuthParser loidAuthParser = new TcapiLoidAuthParser();
        CommandRequest request25 = new RestoreDefaultCommand2();
        CommandType id25 = CommandType.EG_GET_XPON_LOID_AUTH_INFO;
        // Id 30 reads LOID auth info. getLoidAuthInfo passes the current OnuState PON type as an
        // extra argument to execute, so its parser receives that PON type along with the reply.
        request25.commandId = 30;
        request25.command = id25.toString();
        request25.mode = 196608;
        request25.timeoutMs = 17000;
        // The timeout is assigned twice with the same value, so the request keeps 17000 ms.
        request25.timeoutMs = 17000;
        request25.parser = loidAuthParser;
        bus.commands.add(request25);

        ItmsStatusCommand3 statusCommand = new ItmsStatusCommand3();
        CommandRequest request26 = new RestoreDefaultCommand2();
        CommandType id26 = CommandType.EG_GET_ENTRY_CWMP;
        // Ids 36 and 37 are read together by getItmsStatus, which takes inform and request state
        // from 36 and the issue result from 37.
        request26.commandId = 36;
        request26.command = id26.toString();
        request26.mode = 196608;
        request26.timeoutMs = 17000;
        request26.parser = statusCommand;
        bus.commands.add(request26);

        ItmsStatusCommand4 itmsStatusCommand = new ItmsStatusCommand4();
        CommandRequest request27 = new RestoreDefaultCommand2();
        CommandType id27 = CommandType.EG_GET_ENTRY_DEVICE_ACCOUNT;
        request27.commandId = 37;
        request27.command = id27.toString();
        request27.mode = 196608;
        request27.timeoutMs = 17000;
        request27.parser = itmsStatusCommand;
        bus.commands.add(request27);

        WanCommand wanCommand = new WanCommand();
        CommandRequest request28 = new RestoreDefaultCommand2();
        CommandType id28 = CommandType.EG_CREATE_WAN;
        // Id 38 creates a WAN, 39 deletes one and 40 lists them. Only getWans runs 40, so every
        // WAN listing in this class goes through its cache.
        request28.commandId = 38;
        request28.command = id28.toString();
        request28.mode = 196608;
        request28.timeoutMs = 17000;
        request28.parser = wanCommand;
        bus.commands.add(request28);

        WanDeleteCommand2 wanDeleteCommand = new WanDeleteCommand2();
        CommandRequest request29 = new RestoreDefaultCommand2();
        CommandType id29 = CommandType.EG_DEL_WAN_INSTANCE;
        request29.commandId = 39;
        request29.command = id29.toString();
        request29.mode = 196608;
        request29.timeoutMs = 17000;
        request29.parser = wanDeleteCommand;
        bus.commands.add(request29);

        WanInfoParser wanInfoParser = new WanInfoParser();
        CommandRequest request30 = new RestoreDefaultCommand2();
        CommandType id30 = CommandType.EG_GET_WAN_INFO;
        request30.commandId = 40;
        request30.command = id30.toString();
        request30.mode = 196608;
        request30.timeoutMs = 17000;
        request30.parser = wanInfoParser;
        bus.commands.add(request30);

        SetWanActiveCommand2 setWanActiveCommand = new SetWanActiveCommand2();
        CommandRequest request31 = new RestoreDefaultCommand2();
        CommandType id31 = CommandType.EG_SET_LANMODE;
        // Id 69 is run by setSimulationMode once per WAN that matches. Id 70 is run by createWan
        // after an IPTV create and is cast to a List of RawWan, not of Wan.
        request31.commandId = 69;
        request31.command = id31.toString();
        request31.mode = 196608;
        request31.timeoutMs = 17000;
        request31.parser = setWanActiveCommand;
        bus.commands.add(request31);

        WanListCommand wanListCommand = new WanListCommand();
        CommandRequest request32 = new RestoreDefaultCommand2();
        CommandType id32 = CommandType.EG_GET_LANMODE;
        request32.commandId = 70;
        request32.command = id32.toString();
        request32.mode = 196608;
        request32.timeoutMs = 17000;
        request32.parser = wanListCommand;
        bus.commands.add(request32);

        WanIpTypeCommand wanIpTypeCommand = new WanIpTypeCommand();
        CommandRequest request33 = new RestoreDefaultCommand2();
        CommandType id33 = CommandType.EG_MODIFY_TR069_WAN;
        // Id 59 is the TR069 WAN modify. createWan and modifyWan both send TR069 WANs here and
        // return its result straight away.
        request33.commandId = 59;
        request33.command = id33.toString();
        request33.mode = 196608;
        request33.timeoutMs = 17000;
        request33.parser = wanIpTypeCommand;
        bus.commands.add(request33);

        SetWanActiveCommand setWanActiveCommand1 = new SetWanActiveCommand();
        CommandRequest request34 = new RestoreDefaultCommand2();
        CommandType id34 = CommandType.EG_MODIFY_ACTIVE;
        // Id 63 changes a WAN's active state. modifyWan runs it only when the firmware version
        // timestamp is at or after a fixed cutoff.
        request34.commandId = 63;
        request34.command = id34.toString();
        request34.mode = 196608;
        request34.timeoutMs = 17000;
        request34.parser = setWanActiveCommand1;
        bus.commands.add(request34);

        EponAuthStatusCommand eponAuthStatusCommand = new EponAuthStatusCommand();
        CommandRequest request35 = new RestoreDefaultCommand2();
        CommandType id35 = CommandType.E_GET_AUTHSTATUS;
        request35.commandId = 35;
        request35.command = id35.toString();
        request35.mode = 196608;
        request35.timeoutMs = 17000;
        request35.timeoutMs = 17000;
        request35.parser = eponAuthStatusCommand;
        bus.commands.add(request35);

        Tr069ConfigParser tr069ConfigParser = new Tr069ConfigParser();
        CommandRequest request36 = new RestoreDefaultCommand2();
        CommandType id36 = CommandType.EG_GET_ITMSCONFIG;
        // Id 52 reads the TR069 config. Ids 53 to 57 each write one field of it, and setItmsConfig
        // commits with 58 only after at least one of those writes.
        request36.commandId = 52;
        request36.command = id36.toString();
        request36.mode = 196608;
        request36.timeoutMs = 17000;
        request36.parser = tr069ConfigParser;
        bus.commands.add(request36);

        GetManufacturerOuiCommand getCommand = new GetManufacturerOuiCommand();
        CommandRequest request37 = new RestoreDefaultCommand2();
        CommandType id37 = CommandType.EG_GET_CPE_MANUFACTUREROUI;
        request37.commandId = 45;
        request37.command = id37.toString();
        request37.mode = 196608;
        request37.timeoutMs = 17000;
        request37.parser = getCommand;
        bus.commands.add(request37);

        AcsRegCommand2 regCommand = new AcsRegCommand2();
        CommandRequest request38 = new RestoreDefaultCommand2();
        CommandType id38 = CommandType.EG_SET_ACS_REGISTE;
        // Id 68 is the registration command run by register().
        request38.commandId = 68;
        request38.command = id38.toString();
        request38.mode = 196608;
        request38.timeoutMs = 17000;
        request38.parser = regCommand;
        bus.commands.add(request38);

        CwmpCommitCommand2 hand = new CwmpCommitCommand2();
        CommandRequest request39 = new RestoreDefaultCommand2();
        CommandType id39 = CommandType.EG_SET_ITMSCONFIG_COMMIT;
        request39.commandId = 58;
        request39.command = id39.toString();
        request39.mode = 196608;
        request39.timeoutMs = 17000;
        request39.parser = hand;
        bus.commands.add(request39);

        SetAcsPasswordCommand acsPasswordCommand = new SetAcsPasswordCommand();
        CommandRequest request40 = new RestoreDefaultCommand2();
        CommandType id40 = CommandType.EG_SET_TR069ACS_PASSWORD;
        request40.commandId = 55;
        request40.command = id40.toString();
        request40.mode = 196608;
        request40.timeoutMs = 17000;
        request40.parser = acsPasswordCommand;
        bus.commands.add(request40);

        ReqPasswordCommand2 thand = new ReqPasswordCommand2();
        CommandRequest request41 = new RestoreDefaultCommand2();
        CommandType id41 = CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD;
        request41.commandId = 57;
        request41.command = id41.toString();
        request41.mode = 196608;
        request41.timeoutMs = 17000;
        request41.parser = thand;
        bus.commands.add(request41);

        RequestUserNameCommand requestUserNameCommand = new RequestUserNameCommand();
        CommandRequest request42 = new RestoreDefaultCommand2();
        CommandType id42 = CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME;
        request42.commandId = 56;
        request42.command = id42.toString();
        request42.mode = 196608;
        request42.timeoutMs = 17000;
        request42.parser = requestUserNameCommand;
        bus.commands.add(request42);

        SetAcsUrlCommand2 tetsa = new SetAcsUrlCommand2();
        CommandRequest request43 = new RestoreDefaultCommand2();
        CommandType id43 = CommandType.EG_SET_TR069ACS_URL;
        request43.commandId = 53;
        request43.command = id43.toString();
        request43.mode = 196608;
        request43.timeoutMs = 17000;
        request43.parser = tetsa;
        bus.commands.add(request43);

        SetAcsUserNameCommand hddd = new SetAcsUserNameCommand();
        CommandRequest request44 = new RestoreDefaultCommand2();
        CommandType id44 = CommandType.EG_SET_TR069ACS_USERNAME;
        request44.commandId = 54;
        request44.command = id44.toString();
        request44.mode = 196608;
        request44.timeoutMs = 17000;
        request44.parser = hddd;
        bus.commands.add(request44);

        OuiCommand2 ouiCommand = new OuiCommand2();
        CommandRequest request45 = new RestoreDefaultCommand2();
        CommandType id45 = CommandType.EG_SET_CPE_MANUFACTUREROUI;
        request45.commandId = 44;
        request45.command = id45.toString();
        request45.mode = 196608;
        request45.timeoutMs = 17000;
        request45.parser = ouiCommand;
        bus.commands.add(request45);

        SerialNumberCommand5 commandSerialNum = new SerialNumberCommand5();
        CommandRequest request46 = new RestoreDefaultCommand2();
        CommandType id46 = CommandType.EG_SET_CPE_MANUFACTURERSN;
        request46.commandId = 43;
        request46.command = id46.toString();
        request46.mode = 196608;
        request46.timeoutMs = 17000;
        request46.parser = commandSerialNum;
        bus.commands.add(request46);

        LoidSetCommand2 loidSetCommand = new LoidSetCommand2();
        CommandRequest request47 = new RestoreDefaultCommand2();
        CommandType id47 = CommandType.EG_SET_XPON_LOID_AUTH_INFO_LOID;
        // Id 31 writes the LOID, 32 its password and 33 reads the LOID auth status.
        request47.commandId = 31;
        request47.command = id47.toString();
        request47.mode = 196608;
        request47.timeoutMs = 17000;
        request47.parser = loidSetCommand;
        bus.commands.add(request47);

        SetLoidPasswordCommand loidPasswordCommand = new SetLoidPasswordCommand();
        CommandRequest request48 = new RestoreDefaultCommand2();
        CommandType id48 = CommandType.EG_SET_XPON_LOID_AUTH_INFO_PWD;
        request48.commandId = 32;
        request48.command = id48.toString();
        request48.mode = 196608;
        request48.timeoutMs = 17000;
        request48.parser = loidPasswordCommand;
        bus.commands.add(request48);

        GponAuthStatusQuery authStatusQuery = new GponAuthStatusQuery();
        CommandRequest request49 = new RestoreDefaultCommand2();
        CommandType id49 = CommandType.G_GET_AUTHSTATUS;
        // Id 34 and id 16, both mode 65536, are merged by getGponAuthStatus. Id 34 supplies the
        // register-auth state and id 16 the PON id and registration status.
        request49.commandId = 34;
        request49.command = id49.toString();
        request49.mode = 65536;
        request49.timeoutMs = 17000;
        request49.parser = authStatusQuery;
        bus.commands.add(request49);

        GponAuthStatusCommand ponAuthStatusCommand = new GponAuthStatusCommand();
        CommandRequest request50 = new RestoreDefaultCommand2();
        CommandType id50 = CommandType.G_GET_GPON_REG;
        request50.commandId = 16;
        request50.command = id50.toString();
        request50.mode = 65536;
        request50.timeoutMs = 17000;
        request50.parser = ponAuthStatusCommand;
        bus.commands.add(request50);

        LoidAuthParser2 hacks = new LoidAuthParser2();
        CommandRequest request51 = new RestoreDefaultCommand2();
        CommandType id51 = CommandType.EG_GET_XPON_LOID_AUTH_STATUS;
        request51.commandId = 33;
        request51.command = id51.toString();
        request51.mode = 196608;
        request51.timeoutMs = 17000;
        request51.timeoutMs = 17000;
        request51.parser = hacks;
        bus.commands.add(request51);

        RegisterProgressParser registerProgressCommand = new RegisterProgressParser();
        CommandRequest request52 = new RestoreDefaultCommand2();
        CommandType id52 = CommandType.EG_GET_TR069ACS_REGISTER_OLT;
        // Ids 64, 65 and 66 are the three stages that getRegisterStatus walks through in order.
        // Each later stage is queried only when the one before reports its OK state.
        request52.commandId = 64;
        request52.command = id52.toString();
        request52.mode = 196608;
        request52.timeoutMs = 17000;
        request52.timeoutMs = 17000;
        request52.parser = registerProgressCommand;
        bus.commands.add(request52);

        AcsRegisterCommand2 handsd = new AcsRegisterCommand2();
        CommandRequest request53 = new RestoreDefaultCommand2();
        CommandType id53 = CommandType.EG_GET_TR069ACS_REGISTER_CONN;
        request53.commandId = 65;
        request53.command = id53.toString();
        request53.mode = 196608;
        request53.timeoutMs = 17000;
        request53.timeoutMs = 17000;
        request53.parser = handsd;
        bus.commands.add(request53);

        RegisterStatusCommand2 hand2s = new RegisterStatusCommand2();
        CommandRequest request54 = new RestoreDefaultCommand2();
        CommandType id54 = CommandType.EG_GET_TR069ACS_REGISTER_COMPLETE;
        request54.commandId = 66;
        request54.command = id54.toString();
        request54.mode = 196608;
        request54.timeoutMs = 17000;
        request54.parser = hand2s;
        bus.commands.add(request54);

        CommitVoipBasicCommand commitVoipBasicCommand = new CommitVoipBasicCommand();
        CommandRequest request55 = new RestoreDefaultCommand2();
        CommandType id55 = CommandType.EG_SET_VOIPBASIC_COMMIT;
        // Id 93 commits VoIP basic settings and id 96 the advanced ones. setVoIP runs 93 in every
        // protocol branch and runs 96 only for IMSSIP.
        request55.commandId = 93;
        request55.command = id55.toString();
        request55.mode = 196608;
        request55.timeoutMs = 17000;
        request55.parser = commitVoipBasicCommand;
        bus.commands.add(request55);

        VoipEnableCommand voipEnableCommand = new VoipEnableCommand();
        CommandRequest request56 = new RestoreDefaultCommand2();
        CommandType id56 = CommandType.EG_SET_VOIPBASIC_PORTENABLE;
        request56.commandId = 92;
        request56.command = id56.toString();
        request56.mode = 196608;
        request56.timeoutMs = 17000;
        request56.parser = voipEnableCommand;
        bus.commands.add(request56);

        VoIPSipServerCommand voIPSipServerCommand = new VoIPSipServerCommand();
        CommandRequest request57 = new RestoreDefaultCommand2();
        CommandType id57 = CommandType.EG_SET_VOIPBASIC_SIPPREPRXSERVER;
        request57.commandId = 88;
        request57.command = id57.toString();
        request57.mode = 196608;
        request57.timeoutMs = 17000;
        request57.parser = voIPSipServerCommand;
        bus.commands.add(request57);

        VoipRegistrarPortCommand voipRegistrarPortCommand = new VoipRegistrarPortCommand();
        CommandRequest request58 = new RestoreDefaultCommand2();
        CommandType id58 = CommandType.EG_SET_VOIPBASIC_REGISTSERVER_PORT;
        request58.commandId = 83;
        request58.command = id58.toString();
        request58.mode = 196608;
        request58.timeoutMs = 17000;
        request58.parser = voipRegistrarPortCommand;
        bus.commands.add(request58);

        VoipRegistrarCommand2 voipRegistrarCommand = new VoipRegistrarCommand2();
        CommandRequest request59 = new RestoreDefaultCommand2();
        CommandType id59 = CommandType.EG_SET_VOIPBASIC_REGISTSERVER;
        request59.commandId = 82;
        request59.command = id59.toString();
        request59.mode = 196608;
        request59.timeoutMs = 17000;
        request59.parser = voipRegistrarCommand;
        bus.commands.add(request59);

        SetSipAuthNameCommand sipAuthNameCommand = new SetSipAuthNameCommand();
        CommandRequest request60 = new RestoreDefaultCommand2();
        CommandType id60 = CommandType.EG_SET_VOIPBASIC_SIPAUTHNAME;
        request60.commandId = 89;
        request60.command = id60.toString();
        request60.mode = 196608;
        request60.timeoutMs = 17000;
        request60.parser = sipAuthNameCommand;
        bus.commands.add(request60);

        VoipDisplayNameCommand voipDisplayNameCommand = new VoipDisplayNameCommand();
        CommandRequest request61 = new RestoreDefaultCommand2();
        CommandType id61 = CommandType.EG_SET_VOIPBASIC_SIPDISPLAYNAME;
        request61.commandId = 91;
        request61.command = id61.toString();
        request61.mode = 196608;
        request61.timeoutMs = 17000;
        request61.parser = voipDisplayNameCommand;
        bus.commands.add(request61);

        SipProxyCommand2 sipProxyCommand = new SipProxyCommand2();
        CommandRequest request62 = new RestoreDefaultCommand2();
        CommandType id62 = CommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR;
        request62.commandId = 86;
        request62.command = id62.toString();
        request62.mode = 196608;
        request62.timeoutMs = 17000;
        request62.parser = sipProxyCommand;
        bus.commands.add(request62);

        SipOutboundProxyPortCommand sipOutboundProxyPortCommand = new SipOutboundProxyPortCommand();
        CommandRequest request63 = new RestoreDefaultCommand2();
        CommandType id63 = CommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT;
        request63.commandId = 87;
        request63.command = id63.toString();
        request63.mode = 196608;
        request63.timeoutMs = 17000;
        request63.parser = sipOutboundProxyPortCommand;
        bus.commands.add(request63);

        SipProtocolCommand2 sipProtocolCommand = new SipProtocolCommand2();
        CommandRequest request64 = new RestoreDefaultCommand2();
        CommandType id64 = CommandType.EG_SET_VOIPBASIC_SIPPROTOCOL;
        // Id 81 writes the SIP protocol and is the first step of every setVoIP branch. Ids 82 to
        // 92 follow it in the SIP and IMSSIP branches.
        request64.commandId = 81;
        request64.command = id64.toString();
        request64.mode = 196608;
        request64.timeoutMs = 17000;
        request64.parser = sipProtocolCommand;
        bus.commands.add(request64);

        VoipBasicCommand2 voipBasicCommand = new VoipBasicCommand2();
        CommandRequest request65 = new RestoreDefaultCommand2();
        CommandType id65 = CommandType.EG_SET_VOIPBASIC_SIPPROXYADDR;
        request65.commandId = 84;
        request65.command = id65.toString();
        request65.mode = 196608;
        request65.timeoutMs = 17000;
        request65.parser = voipBasicCommand;
        bus.commands.add(request65);

        SipProxyPortCommand setVoipProxyPortCommand = new SipProxyPortCommand();
        CommandRequest request66 = new RestoreDefaultCommand2();
        CommandType id66 = CommandType.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT;
        request66.commandId = 85;
        request66.command = id66.toString();
        request66.mode = 196608;
        request66.timeoutMs = 17000;
        request66.parser = setVoipProxyPortCommand;
        bus.commands.add(request66);

        SipPasswordCommand sipPasswordCommand = new SipPasswordCommand();
        CommandRequest request67 = new RestoreDefaultCommand2();
        CommandType id67 = CommandType.EG_SET_VOIPBASIC_SIPPASSWORD;
        request67.commandId = 90;
        request67.command = id67.toString();
        request67.mode = 196608;
        request67.timeoutMs = 17000;
        request67.parser = sipPasswordCommand;
        bus.commands.add(request67);

        CommitVoipAdvancedCommand commitVoipAdvancedCommand = new CommitVoipAdvancedCommand();
        CommandRequest request68 = new RestoreDefaultCommand2();
        CommandType id68 = CommandType.EG_SET_VOIPADVANCED_COMMIT;
        request68.commandId = 96;
        request68.command = id68.toString();
        request68.mode = 196608;
        request68.timeoutMs = 17000;
        request68.parser = commitVoipAdvancedCommand;
        bus.commands.add(request68);

        // From here most requests are added by helper objects that each append to the same bus
        // themselves. Their method names differ (enqueue, register, addTask, fillRequest,
        // addCommand, attachTask, enqueueRequest, registerCommand), but each receives this bus.
        new SipDomainCommand().enqueue(bus);
        new VoipDisplayNumberCommand2().register(bus);
        CommandRequest commonRequest = new RestoreDefaultCommand2();
        // Id 97 gives getVoIP the object it fills in and returns; the other VoIP reads only supply
        // fields copied onto it.
        commonRequest.commandId = 97;
        commonRequest.command = CommandType.EG_GET_VOIPBASICCOMMON.toString();
        commonRequest.mode = 196608;
        commonRequest.timeoutMs = 17000;
        commonRequest.parser = new GetVoipCommonCommand();
        bus.commands.add(commonRequest);
        CommandRequest vlanRequest = new RestoreDefaultCommand2();
        // Id 61 changes the WAN VLAN. It is the last step of every non-TR069 modifyWan and
        // supplies that call's return value.
        vlanRequest.commandId = 61;
        vlanRequest.command = CommandType.EG_MODIFY_VLAN_WAN.toString();
        vlanRequest.mode = 196608;
        vlanRequest.timeoutMs = 17000;
        vlanRequest.parser = new WanChangeCommand();
        bus.commands.add(vlanRequest);
        new VoipBasicCommand4().register(bus);
        new VoipAdvancedCommand().addTask(bus);
        new VoipH248Command().enqueue(bus);
        new VoipTerminalCommand().enqueueRequest(bus);
        new SetVoipDeviceIdCommand().enqueueRequest(bus);
        new VoIPEphemeralTermIdCommand().addCommand(bus);
        new SetVoipH248TermIdCommand().enqueue(bus);
        new SetMgControllerCommand().enqueue(bus);
        new VoipMgControllerPortCommand().enqueue(bus);
        new VoipMgPortCommand().fillRequest(bus);
        new VoipPhysicalTermIdParser().register(bus);
        new VoipSbmgCommand().attachTask(bus);
        new H248PortCommand().enqueue(bus);
        new VoipEnableQueryCommand().enqueue(bus);
        new GetVoipStatusCommand().enqueue(bus);
        new VoipH248CommitCommand().enqueue(bus);

        new GemPortParser().register(bus);
        new TcontIdCommand().enqueue(bus);
        new GetLlidCommand().enqueue(bus);
        new WanToLanParser().register(bus);
        new Wan2LanOffCommand().fillRequest(bus);
        new WanPppoeCommand().addCommand(bus);
        new WanVlanCommand().register(bus);
        new WanStaticSetCommand().register(bus);
        new SetMacCommand().registerCommand(bus);
        new DhcpStateCommand2().enqueue(bus);
        new GetDhcpStateCommand().enqueue(bus);
        new WanDhcpEnableCommand().register(bus);
        new DhcpStateCommand3().enqueue(bus);
        new DhcpRelayCommand().register(bus);
        new DhcpRelayCommand2().enqueue(bus);
        new SfpModeCommand2().enqueue(bus);
    }

    /**
     * TR069 WANs are never created as new entries. The WAN is forced to index "1" and sent as a
     * modify (id 59). Any other service model is refused when getWans already lists a WAN with
     * that service model; otherwise it is created with id 38. After an IPTV create succeeds, the
     * first IPTV entry from id 70 has DHCP relay switched on with id 75.
     */
    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        if(wan.getServiceModel()== Wan.ServiceModel.TR069) {
            // Index "1" is the slot that deleteWan reports as deleted without sending a command,
            // so the TR069 path always rewrites that slot in place.
            wan.setIndex("1");
            // The cache is marked dirty before execute, so a failed or throwing modify still makes
            // the next getWans re-read the device.
            wansDirty = true;
            CommandType id = CommandType.EG_MODIFY_TR069_WAN;
            CommandRequest request = bus.findCommand(59);
            return (Wan.ErrorNO) bus.execute(request,wan);
        }
        // The duplicate check compares against getWans, which may hand back a cached list up to
        // 3000 ms old unless an earlier change set wansDirty.
        if (containsServiceModel(getWans(), wan)) {
            return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        }
        CommandType id = CommandType.EG_CREATE_WAN;
        CommandRequest request = bus.findCommand(38);
        Wan.ErrorNO res = (Wan.ErrorNO) bus.execute(request, wan);
        // Set whatever res is, because even a failed create may have changed the device's WAN
        // table.
        wansDirty = true;
        if(res == Wan.ErrorNO.SUCCESS && (wan.getServiceModel() == Wan.ServiceModel.IPTV)){
            CommandType id1 = CommandType.EG_GET_LANMODE;
            CommandRequest request1 = bus.findCommand(70);
            // The list is cast without checks; a null reply throws a NullPointerException in the
            // loop that follows.
            List<RawWan> wanList = (List<RawWan>) bus.execute(request1);
            for (RawWan rawWan : wanList) {
                // The method returns at the first IPTV entry, so at most one relay command is
                // sent. relayState is not used for the outcome: SUCCESS is returned after the
                // call. With no IPTV entry the loop ends and res, which is SUCCESS on this path,
                // is returned.
                if (rawWan.serviceModel == Wan.ServiceModel.IPTV) {
                    String name = rawWan.getWanName();
                    CommandType id2 = CommandType.EG_SET_WAN_DHCP_REALY_STATE;
                    CommandRequest request2 = bus.findCommand(75);
                    boolean relayState = (boolean) bus.execute(request2,name,true);
                    return Wan.ErrorNO.SUCCESS;
                }
            }
        }
        return res;
    }

    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        LogUtils2.logDebug(BaseOnuProvider.TAG, "getAuthPassword: ");
        CommandType commandId = CommandType.EG_GET_CMCC_GPON_ONU_PASSWORD;
        CommandRequest request = bus.findCommand(26);
        return (String)bus.execute(request);
    }

    /**
     * Builds a DeviceInfo from id 6 (extend version and operator) and id 2 (PON type). As a side
     * effect it sets the shared OnuState.busy flag, which setSimulationMode later reads to pick
     * the WAN it targets in IPTV mode. setSimulationMode therefore acts on whatever busy value the
     * last getDeviceInfo or getOperator call left.
     */
    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        CommandType id = CommandType.EG_GET_DEVICE_INFO_EXTENDVER;
        CommandRequest request = bus.findCommand(6);
        DeviceInfo info = (DeviceInfo)bus.execute(request);
        CommandType id2 = CommandType.EG_CHECK_PON_TYPE;
        CommandRequest request2 = bus.findCommand(2);
        OnuConst.PonType ponType = (OnuConst.PonType) bus.execute(request2);
        String extendVersion = info.extendVersion;
        // The date starts at Long.MAX_VALUE ms, so a missing, oddly split or unparsable version
        // timestamp counts as later than any cutoff.
        Date date = new Date(Long.MAX_VALUE);
        if (!TextUtils.isEmpty(extendVersion)) {
            // Only a version with exactly three '_'-separated fields is parsed, and the third must
            // be 12 digits in yyyyMMddHHmm. For example "A_B_" followed by 12 digits is parsed,
            // while "A_B" or "A_B_C_D" keep the far-future default.
            String[] datas = extendVersion.trim().split("_");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            try {
                if (datas.length == 3) {
                    String strDate = datas[2];
                    // SimpleDateFormat is lenient by default, so out-of-range digits can roll over
                    // into a valid date instead of throwing ParseException.
                    date = sdf.parse(strDate);
                }
            } catch (ParseException e) {
            }
        }
        deviceInfo.extendVersion = info.extendVersion;
        deviceInfo.operator = info.operator;
        deviceInfo.ponType = ponType;
        OnuState state = OnuState.getInstance();
        Date defaultDate = null;
        // The cutoff is parsed from a fixed 12-digit literal in the same format. If that parse
        // failed, the cutoff would become Long.MAX_VALUE, and only a version date that also stayed
        // at Long.MAX_VALUE would pass the check below.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        try {
            defaultDate = formatter.parse("201804020000");
        } catch (ParseException e) {
            defaultDate = new Date(Long.MAX_VALUE);
        }
        // busy is true only when the version date is at or after the cutoff and the operator
        // equals the fixed string, ignoring case. A version with no parsable date therefore counts
        // as after the cutoff. A null operator throws a NullPointerException here, after the two
        // commands have already run.
        state.busy = defaultDate.compareTo(date) <= 0 && deviceInfo.operator.equalsIgnoreCase("cmcc");
        return deviceInfo;
    }

    /**
     * Calls the base hook first, then returns null without contacting the device unless the PON
     * type stored in OnuState is EPON, so callers must handle null.
     */
    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        super.getEponAuthStatus();
        if (OnuState.getInstance().ponType != OnuConst.PonType.EPON) {
            return null;
        }
        CommandType commandId = CommandType.E_GET_AUTHSTATUS;
        CommandRequest request = bus.findCommand(35);
        return (EponAuthStatus)bus.execute(request);
    }

    /**
     * Returns null unless the stored PON type is GPON. Otherwise it merges two reads into a new
     * status object: the PON id and registration status come from id 16, and the register-auth
     * state from id 34. A null reply from either command throws when its getters are called.
     */
    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        super.getGponAuthStatus();
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return null;
        }
        GponAuthStatus status = new GponAuthStatus();
        CommandType commandId = CommandType.G_GET_AUTHSTATUS;
        CommandRequest request = bus.findCommand(34);
        GponAuthStatus gponAuthStatus = (GponAuthStatus)bus.execute(request);
        CommandType commandId1 = CommandType.G_GET_GPON_REG;
        CommandRequest request2 = bus.findCommand(16);
        GponAuthStatus gponAuthStatus1 = (GponAuthStatus)bus.execute(request2);
        status.setPonId(gponAuthStatus1.getPonId());
        status.setRegStatus(gponAuthStatus1.getRegStatus());
        status.setRegisterAuthState(gponAuthStatus.getRegisterAuthState());
        return status;
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        LogUtils2.logDebug(BaseOnuProvider.TAG, "getGponPassword: ");
        CommandType commandId = CommandType.G_GET_GPON_PASSWORD;
        CommandRequest request = bus.findCommand(24);
        return (String)bus.execute(request);
    }

    /**
     * Passes the stored PON type to the parser along with the request. It logs only whether the
     * password is empty, never its value; a null result throws at getPassword.
     */
    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        CommandType id = CommandType.EG_GET_XPON_LOID_AUTH_INFO;
        CommandRequest request = bus.findCommand(30);
        LoidAuthInfo loidAuthInfo = (LoidAuthInfo) bus.execute(request,OnuState.getInstance().ponType);
        String str =loidAuthInfo.getPassword();
        LogUtils2.logVerbose(this.tag, TextUtils.isEmpty(str) ? "getLoidAuthInfo: password empty" : "getLoidAuthInfo: password set");
        return loidAuthInfo;
    }

    /**
     * Repeats getDeviceInfo's reads and busy computation, so calling it also refreshes
     * OnuState.busy; it calls the base getDeviceInfo hook rather than a base getOperator. The
     * operator it returns comes from the extend-version text, not from the operator field it has
     * just read.
     */
    @Override
    public AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException {
        super.getDeviceInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        CommandType id = CommandType.EG_GET_DEVICE_INFO_EXTENDVER;
        CommandRequest request = bus.findCommand(6);
        DeviceInfo info = (DeviceInfo)bus.execute(request);
        CommandType id2 = CommandType.EG_CHECK_PON_TYPE;
        CommandRequest request2 = bus.findCommand(2);
        OnuConst.PonType ponType = (OnuConst.PonType) bus.execute(request2);
        String extendVersion = info.extendVersion;
        Date date = new Date(Long.MAX_VALUE);
        if (!TextUtils.isEmpty(extendVersion)) {
            String[] datas = extendVersion.trim().split("_");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            try {
                if (datas.length == 3) {
                    String strDate = datas[2];
                    date = sdf.parse(strDate);
                }
            } catch (ParseException e) {
            }
        }
        deviceInfo.extendVersion = info.extendVersion;
        deviceInfo.operator = info.operator;
        deviceInfo.ponType = ponType;
        OnuState state = OnuState.getInstance();
        Date defaultDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        try {
            defaultDate = formatter.parse("201804020000");
        } catch (ParseException e) {
            defaultDate = new Date(Long.MAX_VALUE);
        }
        state.busy = defaultDate.compareTo(date) <= 0 && deviceInfo.operator.equalsIgnoreCase("cmcc");
        String operatorStr = deviceInfo.extendVersion;
        // The three substrings are checked in the order written and the first one found wins, so a
        // version containing both the first and second strings maps to the first. An empty
        // version, or one matching none of them, falls back to the same constant as the second
        // match.
        if(!TextUtils.isEmpty(operatorStr)){
            if(operatorStr.contains("CMCC")){
                return AreaCodeInfo.Operator.CMCC;
            }else if(operatorStr.contains("CTCC")){
                return AreaCodeInfo.Operator.CTCC;
            }else if(operatorStr.contains("CUCC")){
                return AreaCodeInfo.Operator.CUCC;
            }
        }
        return AreaCodeInfo.Operator.CTCC;
    }

    /**
     * Runs id 112 to check whether VoIP is enabled. If it is, id 113's parsed status is returned;
     * otherwise the method returns initializing without sending the status query.
     */
    @Override
    public VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException {
        LogUtils2.logDebug(BaseOnuProvider.TAG,"getVoipStatus: ");
        CommandType id = CommandType.EG_GET_VOIP_ENABLE;
        CommandRequest request = bus.findCommand(112);
        boolean isEnable = (boolean) bus.execute(request);
        if (isEnable){
            CommandType id2 = CommandType.EG_GET_VOIP_STATUS;
            CommandRequest request2 = bus.findCommand(113);
            VoIPCommon.VoipStatus status = (VoIPCommon.VoipStatus)bus.execute(request2);
            return status;
        }
        return VoIPCommon.VoipStatus.initializing;
    }

    /**
     * Marks the WAN cache dirty first, then applies up to three changes. The active-state change
     * (63) runs when getActive is not -1 and the firmware timestamp is at or after a cutoff. TR069
     * WANs then return the result of 59. All other WANs get a net-model command (60 for PPPOE, 62
     * for STATIC, none otherwise) and end with the VLAN change 61. Only that last call's result is
     * returned; the results of 63, 60 and 62 are discarded.
     */
    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        wansDirty = true;
        if (wan.getActive() !=-1) {
            Date date = new Date(Long.MAX_VALUE);
            // Any failure while reading the version is swallowed, leaving the far-future date so
            // that the active-state change still goes out. The catch is for Exception, so an
            // IOException from the channel or an InterruptedException during this read is not
            // passed to the caller.
            try {
                CommandType id = CommandType.EG_GET_DEVICE_INFO_EXTENDVER;
                CommandRequest request = bus.findCommand(6);
                DeviceInfo info = (DeviceInfo) bus.execute(request);
                String extendVersion = info.extendVersion;
                if (!TextUtils.isEmpty(extendVersion)) {
                    String[] datas = extendVersion.trim().split("_");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
                    try {
                        if (datas.length == 3) {
                            String strDate = datas[2];
                            date = sdf.parse(strDate);
                        }
                    } catch (ParseException e) {
                    }
                }
            } catch (Exception e) {
            }
            Date defaultDate = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            try {
                // This cutoff literal differs from the one in getDeviceInfo and getOperator, so
                // the two checks can disagree for the same firmware.
                defaultDate = formatter.parse("202004260000");
            } catch (ParseException e) {
                defaultDate = new Date(Long.MAX_VALUE);
            }
            if (defaultDate.compareTo(date) <= 0) {
                CommandType id1 = CommandType.EG_MODIFY_ACTIVE;
                CommandRequest request1 = bus.findCommand(63);
                bus.execute(request1, wan);
            }
        }
        if(wan.getServiceModel() == Wan.ServiceModel.TR069) {
            CommandType id2 = CommandType.EG_MODIFY_TR069_WAN;
            CommandRequest request2 = bus.findCommand(59);
            return (Wan.ErrorNO)bus.execute(request2,wan);
        }
        // PPPOE and STATIC each get one extra command before the VLAN step; any other net model
        // goes straight to the VLAN step.
        switch (wan.getNetModel()) {
            case PPPOE: {
                CommandType id1 = CommandType.EG_MODIFY_PPPOE_WAN;
                CommandRequest request1 = bus.findCommand(60);
                bus.execute(request1, wan);
                break;
            }
            case STATIC:{
                CommandType id1 = CommandType.EG_MODIFY_NET_INFO_WAN;
                CommandRequest request1 = bus.findCommand(62);
                bus.execute(request1, wan);
                break;
            }
            default:
                break;
        }
        CommandType id1 = CommandType.EG_MODIFY_VLAN_WAN;
        CommandRequest request1 = bus.findCommand(61);
        return (Wan.ErrorNO)bus.execute(request1, wan);
    }

    /**
     * For any PON type other than GPON it returns false without calling the base hook or the
     * device. Otherwise it writes the SN (21) and then the password (23). Both commands run even
     * if the first fails, and the result is true only when both succeed.
     */
    @Override
    public boolean setGPONAuthInfo(GponAuthInfo auth) throws IOException, InterruptedException {
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return false;
        }
        super.setGPONAuthInfo(auth);
        String sn = auth.getSn();
        String authPassword = auth.getPassword();
        CommandType id = CommandType.G_SET_GPON_SN;
        CommandRequest request = bus.findCommand(21);
        boolean res = (boolean)bus.execute(request,sn);
        CommandType id1 = CommandType.G_SET_GPON_PASSWORD;
        CommandRequest request1 = bus.findCommand(23);
        boolean res1 = (boolean)bus.execute(request1,authPassword);
        return res &&res1;
    }

    /**
     * When any of hardware version, software version or model name is empty, those three fields
     * are read from the device (ids 5, 8 and 45) and written into the caller's auth object. Serial
     * number and OUI are read too but not copied, so the caller's own values are kept. The method
     * then needs a non-empty OUI and serial, writes the OUI (44) and writes the serial (43) only
     * if the OUI write succeeded.
     */
    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo auth) throws IOException, InterruptedException {
        if (TextUtils.isEmpty(auth.hardwareVersion)
                || TextUtils.isEmpty(auth.softwareVersion)
                || TextUtils.isEmpty(auth.modelName)) {
            super.getItmsAuthInfo();
            ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
            CommandType id = CommandType.EG_GET_DEVICE_INFO_ITMSAUTHINFO;
            CommandRequest request = bus.findCommand(5);
            ItmsAuthInfo authInfo = (ItmsAuthInfo)bus.execute(request);
            CommandType id1 = CommandType.EG_GET_DEVICE_INFO_SERIALNM;
            CommandRequest request1 = bus.findCommand(8);
            String serial = (String)bus.execute(request1);
            CommandType id2 = CommandType.EG_GET_CPE_MANUFACTUREROUI;
            CommandRequest request2 = bus.findCommand(45);
            String manufacturerOUI = (String)bus.execute(request2);
            itmsAuthInfo.hardwareVersion = authInfo.hardwareVersion;
            itmsAuthInfo.softwareVersion = authInfo.softwareVersion;
            itmsAuthInfo.modelName = authInfo.modelName;
            itmsAuthInfo.serialNumber = serial;
            itmsAuthInfo.manufacturerOUI = manufacturerOUI;
            auth.hardwareVersion = itmsAuthInfo.hardwareVersion;
            auth.softwareVersion = itmsAuthInfo.softwareVersion;
            auth.modelName = itmsAuthInfo.modelName;
        }
        // Runs after the fill-in step, so the base hook sees the device values for any version
        // fields that were empty.
        super.setItmsAuthInfo(auth);
        String manufacturerOUI = auth.manufacturerOUI;
        String serialNumber = auth.serialNumber;
        // An empty OUI or serial returns false before any write, which in setPonType also prevents
        // the follow-up reset.
        if (TextUtils.isEmpty(manufacturerOUI) || TextUtils.isEmpty(serialNumber)) {
            return false;
        }
        CommandType id = CommandType.EG_SET_CPE_MANUFACTUREROUI;
        CommandRequest request = bus.findCommand(44);
        boolean res = (boolean)bus.execute(request,manufacturerOUI);
        if (res) {
            CommandType id1 = CommandType.EG_SET_CPE_MANUFACTURERSN;
            CommandRequest request1 = bus.findCommand(43);
            return (boolean)bus.execute(request1,serialNumber);
        } else {
            return false;
        }

    }

    /**
     * Reads the current TR069 config (id 52), then writes each of the five fields for which
     * isSameNonEmpty reports a mismatch between the device value and the requested one. Commit
     * (58) and save (12) run only when at least one write happened. A field that needed no write
     * keeps its flag true. For example, if only the URL differs, ids 53, 58 and 12 run, and the
     * result is the AND of those three.
     */
    @Override
    public boolean setItmsConfig(Tr069Config config) throws IOException, InterruptedException {
        super.setItmsConfig(config);
        super.getItmsConfig();
        CommandType id1 = CommandType.EG_GET_ITMSCONFIG;
        CommandRequest request1 = bus.findCommand(52);
        // A null config from the parser throws a NullPointerException at the first getter below.
        Tr069Config itmsConfig =  (Tr069Config)bus.execute(request1);
        boolean hasChanged = false;
        boolean res1 = true;
        boolean res2 = true;
        boolean res3 = true;
        boolean res4 = true;
        boolean res5 = true;
        if (!isSameNonEmpty(itmsConfig.getUrl(), config.getUrl())) {
            CommandType id = CommandType.EG_SET_TR069ACS_URL;
            CommandRequest request = bus.findCommand(53);
            res1 = (boolean)bus.execute(request,config.getUrl());
            hasChanged = true;
        }
        if (!isSameNonEmpty(itmsConfig.getAcsUser(), config.getAcsUser())) {
            CommandType id7 = CommandType.EG_SET_TR069ACS_USERNAME;
            CommandRequest request7 = bus.findCommand(54);
            res2 = (boolean)bus.execute(request7,config.getAcsUser());
            hasChanged = true;
        }
        if (!isSameNonEmpty(itmsConfig.getAcsPassword(), config.getAcsPassword())) {
            CommandType id2 = CommandType.EG_SET_TR069ACS_PASSWORD;
            CommandRequest request2 = bus.findCommand(55);
            res3 = (boolean)bus.execute(request2,config.getAcsPassword());
            hasChanged = true;
        }
        if (!isSameNonEmpty(itmsConfig.getRequestUser(), config.getRequestUser())) {
            CommandType id3 = CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME;
            CommandRequest request3 = bus.findCommand(56);
            res4 = (boolean)bus.execute(request3,config.getRequestUser());
            hasChanged = true;
        }
        if (!isSameNonEmpty(itmsConfig.getRequestPassword(), config.getRequestPassword())) {
            CommandType id4 = CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD;
            CommandRequest request4 = bus.findCommand(57);
            res5 = (boolean)bus.execute(request4,config.getRequestPassword());
            hasChanged = true;
        }
        boolean res6 = true;
        boolean res7 = true;
        if (hasChanged) {
            CommandType id5 = CommandType.EG_SET_ITMSCONFIG_COMMIT;
            CommandRequest request5 = bus.findCommand(58);
            res6 = (boolean)bus.execute(request5);
            CommandType id6 = CommandType.EG_SET_SAVE_DB;
            CommandRequest request6 = bus.findCommand(12);
            res7 = (boolean)bus.execute(request6);
        }
        // Every write runs even after an earlier one fails, so a false result can still leave some
        // fields changed and committed.
        return res1 && res2 && res3 && res4 && res5 && res6 && res7;
    }

    /**
     * Chooses a substring from the requested mode. INTERNET uses the INTERNET service model's
     * text. IPTV uses the IPTV text when OnuState.busy is set and the OTHER text when it is not.
     * Any other mode keeps the INTERNET default. Every WAN whose interface name contains that
     * substring is then sent id 69, and only the last call's result counts.
     */
    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException {
        super.setSimulationMode(mode);
        Wan.ErrorNO result = Wan.ErrorNO.FAIL;
        String activeSubstring = Wan.ServiceModel.INTERNET.toString();
        switch (mode){
            case INTERNET:
                activeSubstring = Wan.ServiceModel.INTERNET.toString();
                break;

            case IPTV: {
                Wan.ServiceModel target;
                // busy is written only by getDeviceInfo and getOperator in this class, so the IPTV
                // branch picks its target from whichever of those ran last.
                if (OnuState.getInstance().busy)
                    target = Wan.ServiceModel.IPTV;
                else target = Wan.ServiceModel.OTHER;
                activeSubstring = target.toString();
                break;
            }
            default:
                break;
        }
        List<Wan> wans = getWans();
        for (Wan wan : wans) {
            // If no interface name contains the substring, result stays FAIL and the method
            // returns false without sending a command. With two matches where the first fails and
            // the second succeeds, it returns true.
            if(wan.getInterfaceName().contains(activeSubstring)) {
                CommandType id1 = CommandType.EG_SET_LANMODE;
                CommandRequest request1 = bus.findCommand(69);
                result = (Wan.ErrorNO)bus.execute(request1,wan);
                wansDirty = true;
            }
        }
        return result == Wan.ErrorNO.SUCCESS;
    }

    /**
     * Only passes its arguments to the base constructor. bus stays null until bindChannel is
     * called.
     */
    public OnuManager2(Context context, OnuSupportFactory.PlatformFeatures listener) {
        super(context, listener);
    }

    /**
     * Calls the base hook and then always reports that configuration is needed, whatever the
     * device state.
     */
    @Override
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        super.isNeedSetConfig();
        return true;
    }

    /**
     * Switches the PON type with id 13, then reworks the first stored ITMS auth record. For GPON
     * and EPON the OUI is replaced by a fixed value; other types keep the stored OUI. The serial
     * is rebuilt as a fixed prefix, then the OUI, then the last six characters of the stored
     * serial, and written through setItmsAuthInfo. A reset runs only if the final result is true.
     */
    @Override
    public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
        super.setPonType(ponType);
        CommandType id = CommandType.EG_ACTIVE_PARTITION;
        CommandRequest request = bus.findCommand(13);
        boolean res = (boolean)bus.execute(request,ponType);
        try {
            // A SQLException from the store is printed, and res then keeps the result of id 13
            // alone.
            List<ItmsAuthInfo> itmsAuthInfos = itmsAuthStore.queryAll();
            if (itmsAuthInfos == null || itmsAuthInfos.size() == 0) {
                LogUtils2.logWarn(this.tag, "没有找到相关的ITMS配置");
            } else {
                ItmsAuthInfo temp = itmsAuthInfos.get(0);
                String oui = temp.manufacturerOUI;
                String sn = temp.serialNumber;
                switch (ponType){
                    case GPON:{
                        oui = "534547";
                        break;
                    }
                    case EPON:{
                        oui="534545";
                        break;
                    }
                    default:{
                        break;
                    }
                }
                // For a stored serial "ABCDEFGH12", the last six characters are "EFGH12", so with
                // a six-character fixed OUI the new serial is 5 + 6 + 6 = 17 characters. A serial
                // shorter than six characters throws StringIndexOutOfBoundsException, and a null
                // serial throws a NullPointerException.
                sn = "53656" + oui + sn.substring(sn.length() - 6);
                temp.manufacturerOUI = oui;
                temp.serialNumber = sn;
                // This overwrites the result of id 13. Once a stored record exists, the return
                // value and the decision to reset depend only on the ITMS write.
                res = setItmsAuthInfo(temp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (res) {
            reset();
        }
        return res;
    }

    /**
     * Calls the base hook, then returns the parsed reply of id 9 directly.
     */
    @Override
    public boolean reboot() throws IOException, InterruptedException {
        super.reboot();
        CommandType id = CommandType.EG_REBOOT;
        CommandRequest request = bus.findCommand(9);
        return (boolean)bus.execute(request);
    }

    /**
     * True only for a non-null area whose code is not Common, so a null area info never asks for a
     * restore.
     */
    @Override
    public boolean needsAreaRestore(AreaCodeInfo areaCodeInfo) {
        return !(areaCodeInfo == null || areaCodeInfo.getAreaCode() == AreaCodeInfo.AreaCode.Common);
    }

    /**
     * Sends the reset (id 10) and ignores its parsed reply. It then blocks the calling thread for
     * 10000 ms and always returns true. An interrupt during the sleep propagates as
     * InterruptedException.
     */
    @Override
    public boolean reset() throws IOException, InterruptedException {
        super.reset();
        CommandType id1 = CommandType.EG_RESET;
        CommandRequest request1 = bus.findCommand(10);
        bus.execute(request1);
        Thread.sleep(10000);
        return true;
    }

    /**
     * The existence check matches on service model, not on index, using the possibly cached
     * getWans list. Index "1", the slot that createWan uses for TR069, reports SUCCESS without any
     * command. Any other index marks the cache dirty and sends the delete (39) with the given WAN.
     */
    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        if (!containsServiceModel(getWans(), wan)) {
            return Wan.ErrorNO.FAIL_WAN_NO_EXIST;
        }
        if ("1".equals(wan.getIndex())) {
            return Wan.ErrorNO.SUCCESS;
        } else {
            CommandType id1 = CommandType.EG_DEL_WAN_INSTANCE;
            CommandRequest request1 = bus.findCommand(39);
            wansDirty = true;
            return (Wan.ErrorNO)bus.execute(request1,wan);
        }
    }

    /**
     * Queries the device on every call with id 2; nothing here writes the answer into OnuState.
     */
    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        CommandType id = CommandType.EG_CHECK_PON_TYPE;
        CommandRequest request = bus.findCommand(2);
        return (OnuConst.PonType)bus.execute(request);
    }

    /**
     * Uses id 1, the request registered with the 1000 ms timeout.
     */
    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        super.sendHeartbeat();
        CommandType id = CommandType.EG_HEARTBEAT;
        CommandRequest request = bus.findCommand(1);
        return (boolean)bus.execute(request);
    }

    /**
     * The MAC read by id 29 is wrapped as is, so a null reply gives an EponAuthInfo built from
     * null.
     */
    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        CommandType id = CommandType.E_GET_BASE_MAC;
        CommandRequest request = bus.findCommand(29);
        String mac = (String)bus.execute(request);
        return new EponAuthInfo(mac);
    }

    /**
     * Reads the SN (22) and then the password (24); a failure of the second read discards the
     * first.
     */
    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        super.getGPONAuthInfo();
        CommandType id1 = CommandType.G_GET_GPON_SN;
        CommandRequest request1 = bus.findCommand(22);
        String sn = (String)bus.execute(request1);
        CommandType id2 = CommandType.G_GET_GPON_PASSWORD;
        CommandRequest request2 = bus.findCommand(24);
        String password = (String)bus.execute(request2);
        return new GponAuthInfo(sn,password);
    }

    /**
     * Merges three reads into a new object: versions and model name from id 5, serial from id 8
     * and OUI from id 45. A null reply from id 5 throws at its first field access.
     */
    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
        CommandType id = CommandType.EG_GET_DEVICE_INFO_ITMSAUTHINFO;
        CommandRequest request = bus.findCommand(5);
        ItmsAuthInfo authInfo = (ItmsAuthInfo)bus.execute(request);
        CommandType id1 = CommandType.EG_GET_DEVICE_INFO_SERIALNM;
        CommandRequest request1 = bus.findCommand(8);
        String serial = (String)bus.execute(request1);
        CommandType id2 = CommandType.EG_GET_CPE_MANUFACTUREROUI;
        CommandRequest request2 = bus.findCommand(45);
        String manufacturerOUI = (String)bus.execute(request2);
        itmsAuthInfo.hardwareVersion = authInfo.hardwareVersion;
        itmsAuthInfo.softwareVersion = authInfo.softwareVersion;
        itmsAuthInfo.modelName = authInfo.modelName;
        itmsAuthInfo.serialNumber = serial;
        itmsAuthInfo.manufacturerOUI = manufacturerOUI;
        return itmsAuthInfo;
    }

    /**
     * Returns the parsed id 52 config. setItmsConfig runs the same read internally instead of
     * calling this method.
     */
    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();
        CommandType id = CommandType.EG_GET_ITMSCONFIG;
        CommandRequest request = bus.findCommand(52);
        return (Tr069Config)bus.execute(request);
    }

    /**
     * Takes inform state and request state from the cwmp read (36) and the issue result from the
     * device-account read (37).
     */
    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();
        CommandType id = CommandType.EG_GET_ENTRY_CWMP;
        CommandRequest request = bus.findCommand(36);
        ItmsStatus cwmpStatus = (ItmsStatus)bus.execute(request);
        CommandType id1 = CommandType.EG_GET_ENTRY_DEVICE_ACCOUNT;
        CommandRequest request1 = bus.findCommand(37);
        ItmsStatus deviceStatus = (ItmsStatus)bus.execute(request1);
        return new ItmsStatus(cwmpStatus.getInformState(), deviceStatus.getIssueResult(), cwmpStatus.getReqState());
    }

    /**
     * Returns the parsed id 33 status as is.
     */
    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        CommandType id = CommandType.EG_GET_XPON_LOID_AUTH_STATUS;
        CommandRequest request = bus.findCommand(33);
        return (LoidAuthStatus)bus.execute(request);
    }

    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        CommandType id = CommandType.EG_GET_DDMI1;
        CommandRequest request = bus.findCommand(3);
        OpticalPower res = (OpticalPower) bus.execute(request);
        return res;
    }

    /**
     * Walks the registration stages in order and returns the status of the last stage it queried,
     * so the caller can tell where registration stopped. Id 65 is queried only when id 64 reports
     * REGISTER_OLT_OK, and id 66 only when id 65 reports REGISTER_CHANNEL_OK. The progress
     * messages are logged at error level.
     */
    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        super.getRegisterStatus();
        AcsRegStatus.RegisterProcess status;
        LogUtils2.logError(tag, "getRegisterStatus: acs reg olt");
        CommandType id = CommandType.EG_GET_TR069ACS_REGISTER_OLT;
        CommandRequest request= bus.findCommand(64);
        status = (AcsRegStatus.RegisterProcess) bus.execute(request);
        if(status.registerState == AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK){
            LogUtils2.logError(tag, "getRegisterStatus: acs reg acsconn");
            CommandType id1 = CommandType.EG_GET_TR069ACS_REGISTER_CONN;
            CommandRequest request1= bus.findCommand(65);
            status = (AcsRegStatus.RegisterProcess) bus.execute(request1);
            if(status.registerState == AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_OK){
                LogUtils2.logError(tag, "getRegisterStatus: acs reg complete");
                CommandType id2 = CommandType.EG_GET_TR069ACS_REGISTER_COMPLETE;
                CommandRequest request2= bus.findCommand(66);
                status = (AcsRegStatus.RegisterProcess) bus.execute(request2);
                LogUtils2.logError(tag, "getRegisterStatus: acs reg return completereg");
            }else {
                LogUtils2.logError(tag, "getRegisterStatus: acs reg return tr069");
            }
        }else {
            LogUtils2.logError(tag, "getRegisterStatus: acs reg return loidauth");
        }
        return status;
    }

    /**
     * Reports IPTV as soon as any bound WAN has the IPTV or OTHER service model. This matches
     * setSimulationMode, which targets OTHER when busy is not set. With no bound WAN of either
     * model, or no WANs at all, it reports INTERNET.
     */
    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        List<Wan> wans = getWans();
        for (Wan wan : wans) {
            if (wan.bind) {
                Wan.ServiceModel model = wan.serviceModel;
                if (model == Wan.ServiceModel.IPTV || model == Wan.ServiceModel.OTHER) {
                    return OnuConst.SimulationMode.IPTV;
                }
            }
        }
        return OnuConst.SimulationMode.INTERNET;
    }

    /*
    *
    * VOIP begin
    *
    * */
    @Override
    public VoIP getVoIP() throws IOException, InterruptedException {
        // Runs five reads. The id 97 result is the object that is filled in and returned. Id 98
        // supplies the SIP account fields and port enable, id 99 the SIP domain, id 110 the H.248
        // common fields and id 111 the physical term ID. A null from any of the five reads throws
        // when its getters are called. The merged object is logged in full at error level.
        CommandType id1 = CommandType.EG_GET_VOIPBASICCOMMON;
        CommandRequest request1 = bus.findCommand(97);
        VoIP voIP = (VoIP)bus.execute(request1);
        CommandType id2 = CommandType.EG_GET_VOIPBASICENTRY0;
        CommandRequest request2 = bus.findCommand(98);
        VoIP voip1 = (VoIP)bus.execute(request2);
        CommandType id3  = CommandType.EG_GET_VOIPADVANCEDCOMMON;
        CommandRequest request3 = bus.findCommand(99);
        VoIP voIPAdvancedCommon = (VoIP)bus.execute(request3);
        voIP.setVoIPAdvancedSIPDomain(voIPAdvancedCommon.getVoIPAdvancedSIPDomain());
        voIP.setVoIPBasicSIPDisplayNumber(voip1.getVoIPBasicSIPDisplayNumber());
        voIP.setVoIPBasicSIPAuthenticationName(voip1.getVoIPBasicSIPAuthenticationName());
        voIP.setVoIPBasicSIPPassword(voip1.getVoIPBasicSIPPassword());
        voIP.setVoIPBasicSIPDisplayName(voip1.getVoIPBasicSIPDisplayName());
        voIP.setVoIPBasicPortEnable(voip1.isVoIPBasicPortEnable());
        CommandType id4 = CommandType.EG_GET_VOIPH248_COMMON;
        CommandRequest request4 = bus.findCommand(110);
        VoIP voip2 = (VoIP)bus.execute(request4);
        CommandType id5 = CommandType.EG_GET_VOIPH248_ENTRY0;
        CommandRequest request5 = bus.findCommand(111);
        VoIP voip3 = (VoIP)bus.execute(request5);
        voIP.setVoIPH248DeviceID(voip2.getVoIPH248DeviceID());
        voIP.setVoIPH248MGPort(voip2.getVoIPH248MGPort());
        voIP.setVoIPH248MGControler(voip2.getVoIPH248MGControler());
        voIP.setVoIPH248MGControlerPort(voip2.getVoIPH248MGControlerPort());
        voIP.setVoIPH248SBMGControler(voip2.getVoIPH248SBMGControler());
        voIP.setVoIPH248SBMGControlerPort(voip2.getVoIPH248SBMGControlerPort());
        voIP.setVoIPH248EphemeralTermIDNum(voip2.getVoIPH248EphemeralTermIDNum());
        voIP.setVoIPH248EphemeralTermIDUniform(voip2.isVoIPH248EphemeralTermIDUniform());
        voIP.setVoIPH248PhysicalTermID(voip3.getVoIPH248PhysicalTermID());
        LogUtils2.logError(tag,"getVoIP: "+voIP.toString());
        return voIP;
    }
    /*
    *
    * VOIP end
    *
    * */
    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        // Refetches through id 40 when the cache is marked dirty, is null, or is more than 3000 ms
        // old. A refresh stores the reply, stamps the time and clears the dirty flag before the
        // empty check. A null reply leaves wanCache null, so the next call refetches; an empty
        // reply is cached for up to 3000 ms. Otherwise the cached list object itself is returned.
        super.getWans();
        ArrayList<Wan> wanList = new ArrayList<>();
        if (wansDirty || wanCache == null || (System.currentTimeMillis() - wanCacheTime) > 3000) {
            CommandType id = CommandType.EG_GET_WAN_INFO;
            CommandRequest request = bus.findCommand(40);
            ArrayList<Wan> temp =(ArrayList<Wan>)bus.execute(request);
            wanCache = temp;
            wanCacheTime = System.currentTimeMillis();
            wansDirty = false;
            // On a null or empty reply the caller gets a new empty list rather than the cache.
            if (temp == null || temp.size() == 0) {
                return wanList;
            }
            wanList.addAll(temp);
        }
        if (wanCache == null)
            wanCache = new ArrayList<>();
        // Non-empty refreshes and cache hits both return this cached object, so getWans callers
        // within the same window share one list.
        wanList = wanCache;
        return wanList;
    }

    /**
     * Calls the base hook, then returns the parsed boolean of id 15.
     */
    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        CommandType commandId = CommandType.EG_GET_OPTICAL_STATE;
        CommandRequest request = bus.findCommand(15);
        boolean res = (boolean)bus.execute(request);
        return res;
    }

    /**
     * Adds nothing here; the whole behaviour comes from the base class.
     */
    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo info, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        return super.prepareRegisterConfig(info, areaCodeInfo);
    }

    /**
     * Runs id 68 with no arguments; the LOID info is given only to the base hook.
     */
    @Override
    public boolean register(LoidAuthInfo info) throws IOException, InterruptedException {
        super.register(info);
        CommandType commandId = CommandType.EG_SET_ACS_REGISTE;
        CommandRequest request = bus.findCommand(68);
        boolean res = (boolean)bus.execute(request);
        return res;
    }

    /**
     * Writes the password (25), commits (27) and saves (12). All three run even when an earlier
     * one fails, and the result is true only if all three succeed.
     */
    @Override
    public boolean setAuthPassword(String password) throws IOException, InterruptedException {
        super.setAuthPassword(password);
        CommandType commandId1 = CommandType.EG_SET_CMCC_GPON_ONU_PASSWORD;
        CommandRequest request1 = bus.findCommand(25);
        boolean res1 = (boolean)bus.execute(request1,password);
        CommandType commandId2 = CommandType.EG_SET_COMMIT_GPON_ONU;
        CommandRequest request2 = bus.findCommand(27);
        boolean res2= (boolean)bus.execute(request2);
        CommandType commandId3 = CommandType.EG_SET_SAVE_DB;
        CommandRequest request3 = bus.findCommand(12);
        boolean res3 = (boolean)bus.execute(request3);
        return res1&&res2&&res3;
    }

    /**
     * Sends id 42 with only the MAC from the auth object.
     */
    @Override
    public boolean setEponAuthInfo(EponAuthInfo auth) throws IOException, InterruptedException {
        super.setEponAuthInfo(auth);
        CommandType id = CommandType.EG_SET_BASE_MAC;
        CommandRequest request = bus.findCommand(42);
        return (boolean)bus.execute(request,auth.getMac());
    }

    /**
     * Sends id 23 alone, with no commit or save, unlike setAuthPassword.
     */
    @Override
    public boolean setGponPassword(String password) throws IOException, InterruptedException {
        super.setGponPassword(password);
        CommandType id = CommandType.G_SET_GPON_PASSWORD;
        CommandRequest request = bus.findCommand(23);
        return (boolean) bus.execute(request,password);
    }

    /**
     * res1 starts false, so an empty LOID makes the result false even when a password is written.
     * res2 starts true, so an empty password is not counted as a failure. For example, LOID "x"
     * with password "" runs only id 31 and returns its result.
     */
    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.setLoidAuthInfo(loidAuthInfo);
        String str1 = loidAuthInfo.getLoid();
        String str2= loidAuthInfo.getPassword();
        boolean res1 =false;
        boolean res2 = true;
        if (!TextUtils.isEmpty(str1)) {
            CommandType id = CommandType.EG_SET_XPON_LOID_AUTH_INFO_LOID;
            CommandRequest request = bus.findCommand(31);
            res1 = (boolean)bus.execute(request,str1);
        }
        if (!TextUtils.isEmpty(str2)) {
            CommandType id1 = CommandType.EG_SET_XPON_LOID_AUTH_INFO_PWD;
            CommandRequest request1 = bus.findCommand(32);
             res2= (boolean)bus.execute(request1,str2);
        }
        return res1&& res2;
    }

    /**
     * Chooses a command sequence by the VoIP protocol, and each step receives the whole VoIP
     * object. Every step returns false at the first failure, skipping the rest, including that
     * branch's commit and save. A protocol other than SIP, IMSSIP or H248 returns false without
     * sending anything.
     */
    @Override
    public boolean setVoIP(VoIP voIP) throws IOException, InterruptedException {
        switch (voIP.getVoIPSIPProtocol()) {
            case SIP: {
                CommandType id =CommandType.EG_SET_VOIPBASIC_SIPPROTOCOL;
                CommandRequest request = bus.findCommand(81);
                boolean res = (boolean)bus.execute(request,voIP);
                // Steps before the failing one have already been sent to the device and are not
                // undone.
                if (!res) {
                    return false;
                }
                CommandType id2 =CommandType.EG_SET_VOIPBASIC_REGISTSERVER;
                CommandRequest request2 = bus.findCommand(82);
                res =(boolean) bus.execute(request2,voIP);
                if (!res) {
                    return false;
                }
                CommandType id3 =CommandType.EG_SET_VOIPBASIC_REGISTSERVER_PORT;
                CommandRequest request3 = bus.findCommand(83);
                res =(boolean) bus.execute(request3,voIP);
                if (!res) {
                    return false;
                }
                CommandType id4 =CommandType.EG_SET_VOIPBASIC_SIPPROXYADDR;
                CommandRequest request4 = bus.findCommand(84);
                res =(boolean) bus.execute(request4,voIP);
                if (!res) {
                    return false;
                }
                CommandType id5 =CommandType.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT;
                CommandRequest request5 = bus.findCommand(85);
                res =(boolean) bus.execute(request5,voIP);
                if (!res) {
                    return false;
                }
                CommandType id6 =CommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR;
                CommandRequest request6 = bus.findCommand(86);
                res =(boolean) bus.execute(request6,voIP);
                if (!res) {
                    return false;
                }
                CommandType id7 =CommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT;
                CommandRequest request7 = bus.findCommand(87);
                res =(boolean) bus.execute(request7,voIP);
                if (!res) {
                    return false;
                }
                CommandType id8 =CommandType.EG_SET_VOIPBASIC_SIPPREPRXSERVER;
                CommandRequest request8 = bus.findCommand(88);
                res =(boolean) bus.execute(request8,voIP);
                if (!res) {
                    return false;
                }
                CommandType id9 =CommandType.EG_SET_VOIPBASIC_SIPAUTHNAME;
                CommandRequest request9 = bus.findCommand(89);
                res =(boolean) bus.execute(request9,voIP);
                if (!res) {
                    return false;
                }
                CommandType id10 =CommandType.EG_SET_VOIPBASIC_SIPPASSWORD;
                CommandRequest request10 = bus.findCommand(90);
                res =(boolean) bus.execute(request10,voIP);
                if (!res) {
                    return false;
                }
                CommandType id11 =CommandType.EG_SET_VOIPBASIC_SIPDISPLAYNAME;
                CommandRequest request11 = bus.findCommand(91);
                res =(boolean) bus.execute(request11,voIP);
                if (!res) {
                    return false;
                }
                CommandType id12 =CommandType.EG_SET_VOIPBASIC_PORTENABLE;
                CommandRequest request12 = bus.findCommand(92);
                res =(boolean) bus.execute(request12,voIP);
                if (!res) {
                    return false;
                }
                // Commit (93) takes no VoIP argument and runs only after all field writes in this
                // branch succeed.
                CommandType id13 =CommandType.EG_SET_VOIPBASIC_COMMIT;
                CommandRequest request13 = bus.findCommand(93);
                res =(boolean) bus.execute(request13);
                if (!res) {
                    return false;
                }
                // Save (12) is the final step, so only a fully successful branch reaches the
                // return of true.
                CommandType id14 = CommandType.EG_SET_SAVE_DB;
                CommandRequest request14 = bus.findCommand(12);
                res = (boolean)bus.execute(request14);
                if(!res){
                    return false;
                }
                break;
            }
            case IMSSIP: {
                CommandType id =CommandType.EG_SET_VOIPBASIC_SIPPROTOCOL;
                CommandRequest request = bus.findCommand(81);
                boolean res = (boolean)bus.execute(request,voIP);
                if (!res) {
                    return false;
                }
                // The IMSSIP sequence adds the SIP domain write (94) right after the protocol,
                // before the register-server steps.
                CommandType id2 =CommandType.EG_SET_VOIPADVANCED_SIPDOMAIN;
                CommandRequest request2 = bus.findCommand(94);
                res =(boolean) bus.execute(request2,voIP);
                if (!res) {
                    return false;
                }

                CommandType id3 =CommandType.EG_SET_VOIPBASIC_REGISTSERVER;
                CommandRequest request3 = bus.findCommand(82);
                res =(boolean) bus.execute(request3,voIP);
                if (!res) {
                    return false;
                }
                CommandType id4 =CommandType.EG_SET_VOIPBASIC_REGISTSERVER_PORT;
                CommandRequest request4 = bus.findCommand(83);
                res =(boolean) bus.execute(request4,voIP);
                if (!res) {
                    return false;
                }
                CommandType id5 =CommandType.EG_SET_VOIPBASIC_SIPPROXYADDR;
                CommandRequest request5 = bus.findCommand(84);
                res =(boolean) bus.execute(request5,voIP);
                if (!res) {
                    return false;
                }
                CommandType id6 =CommandType.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT;
                CommandRequest request6 = bus.findCommand(85);
                res =(boolean) bus.execute(request6,voIP);
                if (!res) {
                    return false;
                }
                CommandType id7 =CommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR;
                CommandRequest request7 = bus.findCommand(86);
                res =(boolean) bus.execute(request7,voIP);
                if (!res) {
                    return false;
                }
                CommandType id8 =CommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT;
                CommandRequest request8 = bus.findCommand(87);
                res =(boolean) bus.execute(request8,voIP);
                if (!res) {
                    return false;
                }
                CommandType id9 =CommandType.EG_SET_VOIPBASIC_SIPPREPRXSERVER;
                CommandRequest request9 = bus.findCommand(88);
                res =(boolean) bus.execute(request9,voIP);
                if (!res) {
                    return false;
                }
                // IMSSIP also writes the display number (95) between the pre-proxy server and
                // auth-name steps; the SIP branch omits this step.
                CommandType id10 =CommandType.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER;
                CommandRequest request10 = bus.findCommand(95);
                res =(boolean) bus.execute(request10,voIP);
                if (!res) {
                    return false;
                }
                CommandType id11 =CommandType.EG_SET_VOIPBASIC_SIPAUTHNAME;
                CommandRequest request11 = bus.findCommand(89);
                res =(boolean) bus.execute(request11,voIP);
                if (!res) {
                    return false;
                }
                CommandType id12 =CommandType.EG_SET_VOIPBASIC_SIPPASSWORD;
                CommandRequest request12 = bus.findCommand(90);
                res =(boolean) bus.execute(request12,voIP);
                if (!res) {
                    return false;
                }
                CommandType id13 =CommandType.EG_SET_VOIPBASIC_SIPDISPLAYNAME;
                CommandRequest request13 = bus.findCommand(91);
                res =(boolean) bus.execute(request13,voIP);
                if (!res) {
                    return false;
                }
                CommandType id14 =CommandType.EG_SET_VOIPBASIC_PORTENABLE;
                CommandRequest request14 = bus.findCommand(92);
                res =(boolean) bus.execute(request14,voIP);
                if (!res) {
                    return false;
                }
                CommandType id15 =CommandType.EG_SET_VOIPBASIC_COMMIT;
                CommandRequest request15 = bus.findCommand(93);
                res =(boolean) bus.execute(request15);
                if (!res) {
                    return false;
                }
                // IMSSIP commits the advanced settings (96) after the basic commit, because the
                // domain written at 94 is part of them.
                CommandType id16 =CommandType.EG_SET_VOIPADVANCED_COMMIT;
                CommandRequest request16 = bus.findCommand(96);
                res =(boolean) bus.execute(request16);
                if (!res) {
                    return false;
                }
                CommandType id17 = CommandType.EG_SET_SAVE_DB;
                CommandRequest request17 = bus.findCommand(12);
                res = (boolean)bus.execute(request17);
                if(!res){
                    return false;
                }
                break;
            }
            case H248: {
                CommandType id = CommandType.EG_SET_VOIPBASIC_SIPPROTOCOL;
                CommandRequest request = bus.findCommand(81);
                boolean res = (boolean)bus.execute(request,voIP);
                if (!res) {
                    return false;
                }
                // The H.248 sequence runs ids 100 to 108 in order after the protocol write and
                // skips every SIP field command.
                CommandType id2 =CommandType.EG_SET_VOIPH248_DEVICEID;
                CommandRequest request2 = bus.findCommand(100);
                res =(boolean) bus.execute(request2,voIP);
                if (!res) {
                    return false;
                }

                CommandType id3 =CommandType.EG_SET_VOIPH248_MGPORT;
                CommandRequest request3 = bus.findCommand(101);
                res =(boolean) bus.execute(request3,voIP);
                if (!res) {
                    return false;
                }
                CommandType id4 =CommandType.EG_SET_VOIPH248_MGCONTROLER;
                CommandRequest request4 = bus.findCommand(102);
                res =(boolean) bus.execute(request4,voIP);
                if (!res) {
                    return false;
                }
                CommandType id5 =CommandType.EG_SET_VOIPH248_MGCONTROLER_PORT;
                CommandRequest request5 = bus.findCommand(103);
                res =(boolean) bus.execute(request5,voIP);
                if (!res) {
                    return false;
                }
                CommandType id6 =CommandType.EG_SET_VOIPH248_SBMGCONTROLER;
                CommandRequest request6 = bus.findCommand(104);
                res =(boolean) bus.execute(request6,voIP);
                if (!res) {
                    return false;
                }
                CommandType id7 =CommandType.EG_SET_VOIPH248_SBMGCONTROLER_PORT;
                CommandRequest request7 = bus.findCommand(105);
                res =(boolean) bus.execute(request7,voIP);
                if (!res) {
                    return false;
                }

                CommandType id8 =CommandType.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM;
                CommandRequest request8 = bus.findCommand(106);
                res =(boolean) bus.execute(request8,voIP);
                if (!res) {
                    return false;
                }
                CommandType id9 =CommandType.EG_SET_VOIDH248_EPHEMERALTERMIDNUM;
                CommandRequest request9 = bus.findCommand(107);
                res =(boolean) bus.execute(request9,voIP);
                if (!res) {
                    return false;
                }
                CommandType id10 =CommandType.EG_SET_VOIDH248_PHYSICALTERMID;
                CommandRequest request10 = bus.findCommand(108);
                res =(boolean) bus.execute(request10,voIP);
                if (!res) {
                    return false;
                }
                CommandType id13 =CommandType.EG_SET_VOIPBASIC_COMMIT;
                CommandRequest request13 = bus.findCommand(93);
                res =(boolean) bus.execute(request13);
                if (!res) {
                    return false;
                }
                // The H.248 commit (109) runs after the basic commit and, unlike it, is passed the
                // VoIP object.
                CommandType id14 =CommandType.EG_SET_VOIDH248_COMMIT;
                CommandRequest request14 = bus.findCommand(109);
                res =(boolean) bus.execute(request14,voIP);
                if (!res) {
                    return false;
                }
                CommandType id15 = CommandType.EG_SET_SAVE_DB;
                CommandRequest request15 = bus.findCommand(12);
                // In this branch the save request is also given the VoIP object, while the SIP and
                // IMSSIP branches pass no argument.
                res = (boolean)bus.execute(request15,voIP);
                if(!res){
                    return false;
                }
                break;
            }
            // Any other protocol value returns false before any command is sent.
            default:{
                return false;
            }
        }
        return true;
    }
}
