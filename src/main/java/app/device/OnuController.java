/*
 * Drives an optical network unit through a numbered command channel. bindChannel fills the channel
 * with request objects, each keyed by a commandId and paired with a reply parser and a timeout.
 * Every device method then looks up one or more of those ids with findCommand, runs them through
 * channel.execute, and casts the returned Object to the type it expects. Many setters chain
 * several commands, ending with a commit and the save command 12. State shared across calls is the
 * WAN list cache (cachedWans, wansFetchTime, wansStale) and the OnuState singleton, whose ponType
 * gates the EPON and GPON paths and whose busy flag is recomputed from the extended version
 * string.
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
import com.ralvivan.support.openapi.onu.bean.TnDevice;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WirelessDevice;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Nearly every override calls the matching BaseOnuProvider method first and then talks to the
 * device. Replies arrive as Object and are cast, so a parser that yields another type fails with
 * ClassCastException. A null reply cast to Boolean and unboxed fails with NullPointerException.
 */
public final class OnuController extends BaseOnuProvider {

    /**
     * Used as the log tag by getRegisterStatus, getVoIP and setPonType; the remaining log calls
     * use BaseOnuProvider.TAG.
     */
    public final String tag = OnuController.class.getName();
    /**
     * Assigned only in bindChannel, and every device method dereferences it, so bindChannel must
     * run before any other call on this object.
     */
    public CommandList channel;
    /**
     * Holds the list last returned by command 40. getWans replaces it and hands it back directly,
     * and it can be left null when that command returned null.
     */
    public volatile ArrayList<Wan> cachedWans;
    /**
     * Wall-clock time in milliseconds of the last command-40 fetch; getWans refetches once more
     * than 3000 ms have passed since it.
     */
    public volatile long wansFetchTime;
    /**
     * Starts true so the first getWans call always fetches. createWan, deleteWan and modifyWan set
     * it to mark the cache out of date; only a fetch in getWans clears it.
     */
    public volatile boolean wansStale = true;

    /**
     * Only forwards to the base class; no commands exist until bindChannel is called with a
     * channel.
     */
    public OnuController(Context context, OnuSupportFactory.PlatformFeatures listener) {
        super(context, listener);
    }

    /**
     * Each explicit entry is a fresh RestoreDefaultCommand2 whose commandId is the key that the
     * methods below pass to findCommand by bare number. Renumbering an entry here therefore means
     * changing every matching findCommand call. Entries are appended in the order written, not in
     * id order; for example 26 comes before 25.
     */
    @Override
    public void bindChannel(CommandList channel) {
        this.channel = channel;

        // Command table: id, name, PON mask, reply timeout (ms) and reply handler
        CommandRequest command = new RestoreDefaultCommand2();
        // The heartbeat gets the shortest reply timeout, 1000 ms, so sendHeartbeat gives up
        // quickly; almost every other entry waits 17000 ms.
        command.commandId = 1;
        command.command = OnuCommandCode.EG_HEARTBEAT.toString();
        // Entries whose command names start with EG_ or E_ use 196608, while the four G_GET/G_SET
        // GPON serial and password entries and the G_ auth and registration reads (34, 16) use
        // 65536.
        command.mode = 196608;
        command.parser = new EnterKeyCommand();
        command.timeoutMs = 1000;
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 2;
        command.command = OnuCommandCode.EG_CHECK_PON_TYPE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new PonTypeParser();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 3;
        command.command = OnuCommandCode.EG_GET_DDMI1.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new OpticalPowerParser();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 4;
        command.command = OnuCommandCode.EG_GET_DDMI2.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new DdmiQueryCommand();
        channel.commands.add(command);

        // Ids 26, 25 and 27 read the GPON ONU password, set it, and commit it; setAuthPassword
        // sends 25 then 27 then save 12.
        command = new RestoreDefaultCommand2();
        command.commandId = 26;
        command.command = OnuCommandCode.EG_GET_CMCC_GPON_ONU_PASSWORD.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new ShowGponOnuCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 25;
        command.command = OnuCommandCode.EG_SET_CMCC_GPON_ONU_PASSWORD.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SetGponPasswordCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 27;
        command.command = OnuCommandCode.EG_SET_COMMIT_GPON_ONU.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new CommitCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Command 5 supplies the hardware version, software version and model name that
        // getItmsAuthInfo copies into a fresh ItmsAuthInfo.
        command.commandId = 5;
        command.command = OnuCommandCode.EG_GET_DEVICE_INFO_ITMSAUTHINFO.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new DeviceInfoCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 6;
        command.command = OnuCommandCode.EG_GET_DEVICE_INFO_EXTENDVER.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new DeviceInfoCommand3();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 7;
        command.command = OnuCommandCode.EG_GET_DEVICE_INFO_OPERATOR.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new CapabilityCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 8;
        command.command = OnuCommandCode.EG_GET_DEVICE_INFO_SERIALNM.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SerialNumberCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Reboot (9), reset (10), clear (11) and save (12) follow; id 12 is reused as the final
        // step of the VoIP, password and ITMS setters.
        command.commandId = 9;
        command.command = OnuCommandCode.EG_REBOOT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new RebootCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 10;
        command.command = OnuCommandCode.EG_RESET.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new RestoreDefaultCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 11;
        command.command = OnuCommandCode.EG_CLEAR.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new ClearLogCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 12;
        command.command = OnuCommandCode.EG_SET_SAVE_DB.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SaveConfigCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 13;
        command.command = OnuCommandCode.EG_ACTIVE_PARTITION.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new ActivatePonCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 14;
        command.command = OnuCommandCode.EG_TFTP_UPDATE_VERSION.toString();
        command.mode = 196608;
        // The TFTP version update waits up to 340000 ms, about twenty times the standard 17000 ms
        // timeout.
        command.timeoutMs = 340000;
        command.parser = new UpgradeServerCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 15;
        command.command = OnuCommandCode.EG_GET_OPTICAL_STATE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new XponLinkStatusCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 17;
        command.command = OnuCommandCode.EG_GET_PON_RTX_STATIC.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new WanStatisticsParser();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 18;
        command.command = OnuCommandCode.EG_GET_PON_RTX_STATIC2.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new WanStatsCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Ids 21 to 24 set and read the GPON serial number and password; getGPONAuthInfo reads 22
        // and 24, and setGPONAuthInfo writes 21 and 23.
        command.commandId = 21;
        command.command = OnuCommandCode.G_SET_GPON_SN.toString();
        command.mode = 65536;
        command.timeoutMs = 17000;
        command.parser = new SerialNumberCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 22;
        command.command = OnuCommandCode.G_GET_GPON_SN.toString();
        command.mode = 65536;
        command.timeoutMs = 17000;
        command.parser = new XponSnCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 23;
        command.command = OnuCommandCode.G_SET_GPON_PASSWORD.toString();
        command.mode = 65536;
        command.timeoutMs = 17000;
        command.parser = new XponPasswordCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 24;
        command.command = OnuCommandCode.G_GET_GPON_PASSWORD.toString();
        command.mode = 65536;
        command.timeoutMs = 17000;
        command.parser = new XponPasswordCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 29;
        command.command = OnuCommandCode.E_GET_BASE_MAC.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new MacShowCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Command 30 is run by getLoidAuthInfo with the PON type cached in OnuState as its
        // argument.
        command.commandId = 30;
        command.command = OnuCommandCode.EG_GET_XPON_LOID_AUTH_INFO.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new TcapiLoidAuthParser();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 36;
        command.command = OnuCommandCode.EG_GET_ENTRY_CWMP.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new ItmsStatusCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 37;
        command.command = OnuCommandCode.EG_GET_ENTRY_DEVICE_ACCOUNT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new DeviceAccountCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Ids 38, 39, 40, 82 and 72 back the WAN methods: create, delete, list, raw list in
        // createWan, and TR069 modify in both createWan and modifyWan.
        command.commandId = 38;
        command.command = OnuCommandCode.EG_CREATE_WAN.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new WanConfigCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 39;
        command.command = OnuCommandCode.EG_DEL_WAN_INSTANCE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new WanDeleteCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 40;
        command.command = OnuCommandCode.EG_GET_WAN_INFO.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new WanInfoCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Command 81 receives one Wan per call from setSimulationMode, and its reply is read as a
        // Wan.ErrorNO.
        command.commandId = 81;
        command.command = OnuCommandCode.EG_SET_LANMODE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new WanActiveCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 82;
        command.command = OnuCommandCode.EG_GET_LANMODE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new GetWanListCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 72;
        command.command = OnuCommandCode.EG_MODIFY_TR069_WAN.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new WanIpTypeCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // A separate XponAuthCommand instance also parses command 34. getEponAuthStatus casts the
        // reply of 35 to EponAuthStatus, and getGponAuthStatus casts the reply of 34 to
        // GponAuthStatus, so the parser must yield the type matching the command it serves.
        command.commandId = 35;
        command.command = OnuCommandCode.E_GET_AUTHSTATUS.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new XponAuthCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 65;
        command.command = OnuCommandCode.EG_GET_ITMSCONFIG.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new Tr069ConfigParser();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 58;
        command.command = OnuCommandCode.EG_GET_CPE_MANUFACTUREROUI.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new ManufacturerOuiCommand3();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Command 80 is the only device step in register.
        command.commandId = 80;
        command.command = OnuCommandCode.EG_SET_ACS_REGISTE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new AcsRegCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Ids 71 and 66 to 70 are the ITMS commit and the five TR069 field setters that
        // setItmsConfig sends field by field.
        command.commandId = 71;
        command.command = OnuCommandCode.EG_SET_ITMSCONFIG_COMMIT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new CwmpCommitCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 68;
        command.command = OnuCommandCode.EG_SET_TR069ACS_PASSWORD.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SetAcsPasswordCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 70;
        command.command = OnuCommandCode.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new ReqPasswordCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 69;
        command.command = OnuCommandCode.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new ConReqUserNameCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 66;
        command.command = OnuCommandCode.EG_SET_TR069ACS_URL.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SetAcsUrlCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 67;
        command.command = OnuCommandCode.EG_SET_TR069ACS_USERNAME.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SetAcsUserNameCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // OUI (57) and serial number (56) setters; setItmsAuthInfo sends 57 first and sends 56
        // only if 57 replied true.
        command.commandId = 57;
        command.command = OnuCommandCode.EG_SET_CPE_MANUFACTUREROUI.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new OuiCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 56;
        command.command = OnuCommandCode.EG_SET_CPE_MANUFACTURERSN.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SerialNumberCommand4();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 31;
        command.command = OnuCommandCode.EG_SET_XPON_LOID_AUTH_INFO_LOID.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new LoidSetCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 32;
        command.command = OnuCommandCode.EG_SET_XPON_LOID_AUTH_INFO_PWD.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SetLoidPasswordCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 34;
        command.command = OnuCommandCode.G_GET_AUTHSTATUS.toString();
        command.mode = 65536;
        command.timeoutMs = 17000;
        command.parser = new XponAuthCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 16;
        command.command = OnuCommandCode.G_GET_GPON_REG.toString();
        command.mode = 65536;
        command.timeoutMs = 17000;
        command.parser = new GetGponAuthCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 33;
        command.command = OnuCommandCode.EG_GET_XPON_LOID_AUTH_STATUS.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new LoidAuthCommand7();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // Ids 76, 77 and 78 are the three registration stages that getRegisterStatus reads in
        // sequence, stopping at the first stage that is not OK.
        command.commandId = 76;
        command.command = OnuCommandCode.EG_GET_TR069ACS_REGISTER_OLT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new RegisterProgressParser();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 77;
        command.command = OnuCommandCode.EG_GET_TR069ACS_REGISTER_CONN.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new Tr069RegisterCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 78;
        command.command = OnuCommandCode.EG_GET_TR069ACS_REGISTER_COMPLETE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new RegisterStatusCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        // VoIP basic setters 93 to 105 are registered here in an order that differs from the order
        // in which setVoIP sends them.
        command.commandId = 105;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_COMMIT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new VoipCommitCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 104;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_PORTENABLE.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new VoipEnableCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 100;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPPREPRXSERVER.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new VoIPSipServerCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 95;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_REGISTSERVER_PORT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new VoipRegistrarPortCommand2();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 94;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_REGISTSERVER.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new VoipRegistrarCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 101;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPAUTHNAME.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SetSipAuthNameCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 103;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPDISPLAYNAME.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new VoipDisplayNameCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 98;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SipProxyCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 99;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SipOutboundProxyPortCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 93;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPPROTOCOL.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SipProtocolCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 96;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPPROXYADDR.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SetSipProxyAddrCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 97;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new SipProxyPortCommand();
        channel.commands.add(command);

        command = new RestoreDefaultCommand2();
        command.commandId = 102;
        command.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPPASSWORD.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = new VoipPasswordCommand();
        channel.commands.add(command);

        // Further commands register themselves on the channel
        new CommitVoipAdvancedCommand2().enqueue(channel);
        // Ids that the methods below use but no explicitly written entry assigns (41 to 49, 51,
        // 52, 55, 73, 74, 87 and 106 to 125) are not set up by any entry spelled out in this
        // method.
        new VoipSipDomainCommand2().enqueue(channel);
        new VoipDisplayNumberCommand().register(channel);
        new GetVoipCommonCommand().addToQueue(channel);
        new VoipBasicCommand().addRequest(channel);
        new VoipSipDomainCommand().enqueue(channel);
        new VoipH248Query().register(channel);
        new VoipPhysicalTermCommand().registerCommand(channel);
        new VoipDeviceIdCommand().enqueue(channel);
        new VoipEphemeralTermIdCommand().enqueue(channel);
        new VoipH248TermIdCommand().enqueue(channel);
        new MgControllerCommand().addTask(channel);
        new VoipMgcPortCommand().addSetupRequest(channel);
        new MediaGatewayPortCommand().register(channel);
        new PhysicalTermIdCommand().enqueue(channel);
        new SetSbmgControllerCommand().enqueueRequest(channel);
        new SetVoipH248SbmgPortCommand().enqueue(channel);
        new VoipEnableQuery().addVoipEnableRequest(channel);
        new VoipStatusCommand().enqueue(channel);
        new CommitVoipCommand().registerCommand(channel);
        new GemPortCommand().register(channel);
        new TcontCommand().register(channel);
        new GetLlidCommand2().enqueue(channel);
        new OpticalMappingLanOnCommand().enqueue(channel);
        new SetWanToLanOffCommand().enqueueRequest(channel);
        new PppoeWanCommand().attachTask(channel);
        new WanChangeCommand().register(channel);
        // Command 75 is added inline among the self-registering calls. It is used only by
        // modifyWan for STATIC WANs, and 0x30000 is the same value as the 196608 used by the other
        // EG_ entries.
        command = new RestoreDefaultCommand2();
        command.commandId = 75;
        command.command = OnuCommandCode.EG_MODIFY_NET_INFO_WAN.toString();
        command.mode = 0x30000;
        command.timeoutMs = 17000;
        command.parser = new WanStaticSetCommand();
        channel.commands.add(command);
        new BaseMacCommand().addCommand(channel);
        new LanDhcpCommand().addRequest(channel);
        new DhcpStateCommand().enqueue(channel);
        new WanDhcpCommand().fillRequest(channel);
        new DhcpEnabledCommand().addTask(channel);
        new DhcpRelayCommand3().addSetRelayRequest(channel);
        new DhcpRelayStateCommand().enqueue(channel);
        new WlanApDisplayCommand().register(channel);
        new WlanApCommand().register(channel);
        new WlanInfoCommand().enqueueRequest(channel);
        new WlanInfoCommand2().fillRequest(channel);
        new WlanAddCommand().enqueue(channel);
        new WpsEnableDisplayCommand().enqueue(channel);
        new WpsEnableCommand().attachTask(channel);
        new GetWpsModeCommand().enqueue(channel);
        new WpsModeCommand().register(channel);
        new WifiDeviceListCommand().enqueue(channel);
        new DhcpDevicesCommand().registerCommand(channel);
        new TnDeviceListParser().addCommand(channel);
        new SfpModeCommand().addCommand(channel);
    }



    /**
     * TR069 WANs are routed to the modify path. For any other service model, creation is refused
     * when the service model is already present. After a successful IPTV creation, DHCP relay is
     * also switched on for the IPTV WAN.
     */
    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        // A TR069 WAN is never created here; it is forced to index "1" and sent to command 72.
        // That is the same index deleteWan returns SUCCESS for without sending anything.
        if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
            wan.setIndex("1");
            wansStale = true;
            return (Wan.ErrorNO) channel.execute(channel.findCommand(72), wan); // EG_MODIFY_TR069_WAN
        }
        // This check uses getWans, which may answer from the cache, but wansStale is set after
        // every create, so a second create right after the first sees a fresh list.
        if (containsServiceModel(getWans(), wan)){
            return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        }

        Wan.ErrorNO errorNO = (Wan.ErrorNO) channel.execute(channel.findCommand(38), wan); // EG_CREATE_WAN
        // The cache is invalidated whether or not creation succeeded, since the device list may
        // have changed either way.
        wansStale = true;
        if (errorNO == Wan.ErrorNO.SUCCESS && wan.getServiceModel() == Wan.ServiceModel.IPTV) {
            // Command 82 returns RawWan entries rather than Wan. Only the first entry with the
            // IPTV service model gets command 87, and the method returns at that point; if none
            // matches, the SUCCESS from command 38 is returned.
            for (RawWan item : (List<RawWan>) channel.execute(channel.findCommand(82))) { // EG_GET_LANMODE
                if (item.serviceModel == Wan.ServiceModel.IPTV) {
                    String wanName = item.getWanName();
                    // enable DHCP relay on the IPTV WAN; success is reported either way
                    ((Boolean) channel.execute(channel.findCommand(87), wanName, Boolean.TRUE)).booleanValue(); // EG_SET_WAN_DHCP_REALY_STATE
                    return Wan.ErrorNO.SUCCESS;
                }
            }
        }
        return errorNO;
    }




    /**
     * Reads the password through command 26, not through command 24 that getGponPassword uses.
     */
    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        LogUtils2.logDebug(BaseOnuProvider.TAG, "getAuthPassword: ");
        return (String) channel.execute(channel.findCommand(26)); // EG_GET_CMCC_GPON_ONU_PASSWORD
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        LogUtils2.logDebug(BaseOnuProvider.TAG, "getGponPassword: ");
        return (String) channel.execute(channel.findCommand(24)); // G_GET_GPON_PASSWORD
    }

    /**
     * Queries the device each time. Methods that gate on PON type read
     * OnuState.getInstance().ponType instead of calling this.
     */
    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        return (OnuConst.PonType) channel.execute(channel.findCommand(2)); // EG_CHECK_PON_TYPE
    }

    /**
     * The EPON identity built here consists of the base MAC from command 29 only.
     */
    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        String mac = (String) channel.execute(channel.findCommand(29)); // E_GET_BASE_MAC
        return new EponAuthInfo(mac);
    }

    /**
     * Runs two separate 17000 ms commands, serial number then password, and wraps both strings
     * without checking them.
     */
    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        super.getGPONAuthInfo();
        String sn = (String) channel.execute(channel.findCommand(22)); // G_GET_GPON_SN
        String password = (String) channel.execute(channel.findCommand(24)); // G_GET_GPON_PASSWORD
        return new GponAuthInfo(sn, password);
    }

    /**
     * Passes the PON type cached in OnuState rather than querying command 2, so an unset cache
     * passes null to the command.
     */
    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        LoidAuthInfo loidAuthInfo = (LoidAuthInfo) channel.execute(channel.findCommand(30), OnuState.getInstance().ponType); // EG_GET_XPON_LOID_AUTH_INFO
        return loidAuthInfo;
    }

    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        return (OpticalPower) channel.execute(channel.findCommand(3)); // EG_GET_DDMI1
    }

    /**
     * Returns null instead of querying when the cached PON type is anything but EPON, including
     * when it is unset.
     */
    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        super.getEponAuthStatus();
        if (OnuState.getInstance().ponType != OnuConst.PonType.EPON){
            return null;
        }
        return (EponAuthStatus) channel.execute(channel.findCommand(35)); // E_GET_AUTHSTATUS
    }

    /**
     * Returns null unless the cached PON type is GPON. Otherwise it merges two replies into a new
     * object: PON id and registration status from command 16, register-auth state from command 34.
     */
    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        super.getGponAuthStatus();
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON){
            return null;
        }

        GponAuthStatus result = new GponAuthStatus();
        GponAuthStatus gponAuthStatus = (GponAuthStatus) channel.execute(channel.findCommand(34)); // G_GET_AUTHSTATUS
        GponAuthStatus gponReg = (GponAuthStatus) channel.execute(channel.findCommand(16)); // G_GET_GPON_REG
        result.setPonId(gponReg.getPonId());
        result.setRegStatus(gponReg.getRegStatus());
        result.setRegisterAuthState(gponAuthStatus.getRegisterAuthState());
        return result;
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        return (LoidAuthStatus) channel.execute(channel.findCommand(33)); // EG_GET_XPON_LOID_AUTH_STATUS
    }

    /**
     * Builds the result from two entries: inform state and request state from the CWMP reply (36),
     * and issue result from the device account reply (37).
     */
    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();
        ItmsStatus entryCwmp = (ItmsStatus) channel.execute(channel.findCommand(36)); // EG_GET_ENTRY_CWMP
        ItmsStatus account = (ItmsStatus) channel.execute(channel.findCommand(37)); // EG_GET_ENTRY_DEVICE_ACCOUNT
        return new ItmsStatus(entryCwmp.getInformState(), account.getIssueResult(), entryCwmp.getReqState());
    }

    /**
     * Walks the registration stages in order and returns the process from the first stage that is
     * not OK. For example, if 76 reports REGISTER_OLT_OK and 77 reports anything but
     * REGISTER_CHANNEL_OK, the reply of 77 is returned and 78 is never sent.
     */
    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus()
            throws IOException, InterruptedException {
        super.getRegisterStatus();
        LogUtils2.logError(tag, "getRegisterStatus: acs reg olt");
        AcsRegStatus.RegisterProcess regProcess = (AcsRegStatus.RegisterProcess) channel.execute(channel.findCommand(76)); // EG_GET_TR069ACS_REGISTER_OLT
        if (regProcess.registerState == AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK) {
            LogUtils2.logError(tag, "getRegisterStatus: acs reg acsconn");
            regProcess = (AcsRegStatus.RegisterProcess) channel.execute(channel.findCommand(77)); // EG_GET_TR069ACS_REGISTER_CONN
            if (regProcess.registerState == AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_OK) {
                LogUtils2.logError(tag, "getRegisterStatus: acs reg complete");
                regProcess = (AcsRegStatus.RegisterProcess) channel.execute(channel.findCommand(78)); // EG_GET_TR069ACS_REGISTER_COMPLETE
                LogUtils2.logError(tag, "getRegisterStatus: acs reg return completereg");
                return regProcess;
            }
            LogUtils2.logError(tag, "getRegisterStatus: acs reg return tr069");
            return regProcess;
        }
        LogUtils2.logError(tag, "getRegisterStatus: acs reg return loidauth");
        return regProcess;
    }

    /**
     * Returns IPTV as soon as a bound WAN has the IPTV or OTHER service model; unbound WANs are
     * ignored. An empty list, or one with only bound INTERNET WANs, yields INTERNET.
     */
    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        for (Wan wan : getWans()) {
            if (wan.bind) {
                Wan.ServiceModel serviceModel = wan.serviceModel;
                if (serviceModel == Wan.ServiceModel.IPTV
                        || serviceModel == Wan.ServiceModel.OTHER) {
                    return OnuConst.SimulationMode.IPTV;
                }
            }
        }
        return OnuConst.SimulationMode.INTERNET;
    }

    /**
     * When command 124 reports VoIP disabled, initializing is returned without sending command
     * 125. A null reply from 124 throws on unboxing.
     */
    @Override
    public VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getVoipStatus: ");
        boolean voipEnable = (Boolean) channel.execute(channel.findCommand(124)); // EG_GET_VOIP_ENABLE
        if (voipEnable) {
            return (VoIPCommon.VoipStatus) channel.execute(channel.findCommand(125)); // EG_GET_VOIP_STATUS
        }
        return VoIPCommon.VoipStatus.initializing;
    }

    /**
     * Returns the parsed list from command 52 as is, with no caching, unlike getWans.
     */
    @Override
    public List<TnDevice> getTnDevices() throws IOException, InterruptedException {
        return (List<TnDevice>) channel.execute(channel.findCommand(52)); // EG_TN_DEVICES_DISPLAY
    }


    @Override
    public List<WlanInfo> getWlanInfos() throws IOException, InterruptedException {
        return (List<WlanInfo>) channel.execute(channel.findCommand(43)); // EG_WLAN_INFO_DISPLAY
    }

    /**
     * Both WLAN writers return the device's Boolean reply; 44 adds an entry and 45 changes one,
     * each given the whole WlanInfo.
     */
    @Override
    public boolean addWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(44), wlanInfo); // EG_WLAN_INFO_ADD
    }

    @Override
    public boolean changeWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(45), wlanInfo); // EG_WLAN_INFO_CHANGE
    }

    @Override
    public List<WirelessDevice> getWirelessDevices() throws IOException, InterruptedException {
        return (List<WirelessDevice>) channel.execute(channel.findCommand(51)); // EG_WLAN_DHCP_DEVICES_DISPLAY
    }

    /**
     * The WPS and AP readers return the unboxed reply of commands 46, 48 and 41.
     */
    @Override
    public boolean getWpsEnable() throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(46)); // EG_WLAN_WPS_ENABLE_DISPLAY
    }

    @Override
    public boolean getWpsMode() throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(48)); // EG_WLAN_WPS_MODE_DISPLAY
    }

    @Override
    public boolean getWlanApState() throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(41)); // EG_WLAN_AP_DIAPALY
    }

    /**
     * The three setters box the flag with Boolean.valueOf and pass it as the single argument of
     * commands 47, 49 and 42.
     */
    @Override
    public boolean setWpsEnable(boolean enable) throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(47), Boolean.valueOf(enable)); // EG_WLAN_WPS_ENABLE_SET
    }

    @Override
    public boolean setWpsMode(boolean pin) throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(49), Boolean.valueOf(pin)); // EG_WLAN_WPS_MODE_SET
    }

    @Override
    public boolean setWlanApState(boolean enable) throws IOException, InterruptedException {
        return (Boolean) channel.execute(channel.findCommand(42), Boolean.valueOf(enable)); // EG_WLAN_AP_SET
    }

    /**
     * Issues three device queries and copies five fields into a new ItmsAuthInfo, so any other
     * field keeps its default. setItmsAuthInfo calls this when the caller leaves version or model
     * data empty.
     */
    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        ItmsAuthInfo itmsAuth = new ItmsAuthInfo();
        ItmsAuthInfo itmsAuthInfo = (ItmsAuthInfo) channel.execute(channel.findCommand(5)); // EG_GET_DEVICE_INFO_ITMSAUTHINFO
        String snNum = (String) channel.execute(channel.findCommand(8)); // EG_GET_DEVICE_INFO_SERIALNM
        String oui = (String) channel.execute(channel.findCommand(58)); // EG_GET_CPE_MANUFACTUREROUI
        itmsAuth.hardwareVersion = itmsAuthInfo.hardwareVersion;
        itmsAuth.softwareVersion = itmsAuthInfo.softwareVersion;
        itmsAuth.modelName = itmsAuthInfo.modelName;
        itmsAuth.serialNumber = snNum;
        itmsAuth.manufacturerOUI = oui;
        return itmsAuth;
    }

    /**
     * Its reply is the baseline that setItmsConfig compares each incoming field against.
     */
    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();
        return (Tr069Config) channel.execute(channel.findCommand(65)); // EG_GET_ITMSCONFIG
    }

    /**
     * If any of hardware version, software version or model name is empty, all three are
     * overwritten with device values. The filled object goes to the base class, and then OUI and
     * serial are written.
     */
    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {
        // fill in missing version and model data from the device
        if (TextUtils.isEmpty(itmsAuthInfo.hardwareVersion) || TextUtils.isEmpty(itmsAuthInfo.softwareVersion)
                || TextUtils.isEmpty(itmsAuthInfo.modelName)) {
            ItmsAuthInfo deviceAuthInfo = getItmsAuthInfo();
            itmsAuthInfo.hardwareVersion = deviceAuthInfo.hardwareVersion;
            itmsAuthInfo.softwareVersion = deviceAuthInfo.softwareVersion;
            itmsAuthInfo.modelName = deviceAuthInfo.modelName;
        }
        // The base class receives the object after the fill-in, so it sees device values for the
        // three fields.
        super.setItmsAuthInfo(itmsAuthInfo);
        String oui = itmsAuthInfo.manufacturerOUI;
        String sn = itmsAuthInfo.serialNumber;
        // Both strings must be non-empty, otherwise false is returned without any write. For
        // example, with OUI set and serial empty, nothing is sent; with both set and command 57
        // replying false, command 56 is skipped.
        if (!TextUtils.isEmpty(oui) && !TextUtils.isEmpty(sn)) {
            if ((Boolean) channel.execute(channel.findCommand(57), oui)) { // EG_SET_CPE_MANUFACTUREROUI
                return (Boolean) channel.execute(channel.findCommand(56), sn); // EG_SET_CPE_MANUFACTURERSN
            }
        }
        return false;
    }

    /**
     * Combines the extended version and operator from command 6 with the PON type from command 2.
     * As a side effect it recomputes OnuState busy from the build time embedded in the version
     * string and from the operator.
     */
    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();
        DeviceInfo info = new DeviceInfo();
        final DeviceInfo deviceInfoExtendVer = (DeviceInfo) channel.execute(channel.findCommand(6)); // EG_GET_DEVICE_INFO_EXTENDVER
        final OnuConst.PonType ponType = (OnuConst.PonType) channel.execute(channel.findCommand(2)); // EG_CHECK_PON_TYPE
        String appVerStr = deviceInfoExtendVer.extendVersion;
        // build date taken from the third part of the extended version
        Date limit = new Date(Long.MAX_VALUE);
        // The version is trimmed and split on "_". Only a three-part string gives a parsed time;
        // an empty version, another part count, or a ParseException leaves limit at the maximum
        // Date.
        if (!TextUtils.isEmpty(appVerStr)) {
            String[] extendVersionSplit = appVerStr.trim().split("_");
            // SimpleDateFormat is lenient by default, so out-of-range fields such as a thirteenth
            // month roll over instead of failing, and parse(String) may stop before the end of the
            // text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            try {
                if (extendVersionSplit.length == 3) {
                    limit = sdf.parse(extendVersionSplit[2]);
                }
            } catch (ParseException e) {
                // ignore
            }
        }
        info.extendVersion = deviceInfoExtendVer.extendVersion;
        info.operator = deviceInfoExtendVer.operator;
        info.ponType = ponType;
        // The threshold comes from the fixed string below. If it somehow failed to parse,
        // threshold becomes the maximum Date and the comparison holds only when limit is also the
        // maximum.
        Date threshold;
        try {
            threshold = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).parse("201804020000");
        } catch (ParseException e) {
            threshold = new Date(Long.MAX_VALUE);
        }
        // busy is true exactly when the threshold is not later than limit and the operator equals
        // "cmcc" in any letter case. A version without three parts keeps limit at the maximum, so
        // busy then depends on the operator alone. A null operator throws NullPointerException
        // here.
        OnuState.getInstance().busy = threshold.compareTo(limit) <= 0
                && info.operator.equalsIgnoreCase("cmcc");/*移动*/
        return info;
    }


    /**
     * Sends one setter per field for the chosen protocol, then commits and saves. The first false
     * reply aborts and returns false, so no later steps, including commit and save, are sent.
     */
    @Override
    public boolean setVoIP(VoIP voip) throws IOException, InterruptedException {
        // A null protocol throws NullPointerException at the switch, and any protocol besides the
        // three handled cases falls through to return false without sending anything.
        switch (voip.getVoIPSIPProtocol()) {
            case H248: {
                if (!(boolean) channel.execute(channel.findCommand(93), voip)) { // EG_SET_VOIPBASIC_SIPPROTOCOL
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(112), voip)) { // EG_SET_VOIPH248_DEVICEID
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(113), voip)) { // EG_SET_VOIPH248_MGPORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(114), voip)) { // EG_SET_VOIPH248_MGCONTROLER
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(115), voip)) { // EG_SET_VOIPH248_MGCONTROLER_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(116), voip)) { // EG_SET_VOIPH248_SBMGCONTROLER
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(117), voip)) { // EG_SET_VOIPH248_SBMGCONTROLER_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(118), voip)) { // EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(119), voip)) { // EG_SET_VOIDH248_EPHEMERALTERMIDNUM
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(120), voip)) { // EG_SET_VOIDH248_PHYSICALTERMID
                    return false;
                }
                // In the H248 sequence, the basic commit 105 is sent before the H248 commit 121,
                // and save 12 comes last.
                if (!(boolean) channel.execute(channel.findCommand(105))) { // EG_SET_VOIPBASIC_COMMIT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(121), voip)) { // EG_SET_VOIDH248_COMMIT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(12), voip)) { // EG_SET_SAVE_DB
                    return false;
                }
                return true;
            }
            case SIP: {
                if (!(boolean) channel.execute(channel.findCommand(93), voip)) { // EG_SET_VOIPBASIC_SIPPROTOCOL
                    return false;
                }
                // The SIP sequence sets registrar, proxy, outbound proxy, server, auth name,
                // password, display name and port enable, then basic commit 105 and save 12.
                if (!(boolean) channel.execute(channel.findCommand(94), voip)) { // EG_SET_VOIPBASIC_REGISTSERVER
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(95), voip)) { // EG_SET_VOIPBASIC_REGISTSERVER_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(96), voip)) { // EG_SET_VOIPBASIC_SIPPROXYADDR
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(97), voip)) { // EG_SET_VOIPBASIC_SIPPROXYADDR_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(98), voip)) { // EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(99), voip)) { // EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(100), voip)) { // EG_SET_VOIPBASIC_SIPPREPRXSERVER
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(101), voip)) { // EG_SET_VOIPBASIC_SIPAUTHNAME
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(102), voip)) { // EG_SET_VOIPBASIC_SIPPASSWORD
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(103), voip)) { // EG_SET_VOIPBASIC_SIPDISPLAYNAME
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(104), voip)) { // EG_SET_VOIPBASIC_PORTENABLE
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(105))) { // EG_SET_VOIPBASIC_COMMIT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(12))) { // EG_SET_SAVE_DB
                    return false;
                }
                return true;
            }
            case IMSSIP: {
                if (!(boolean) channel.execute(channel.findCommand(93), voip)) { // EG_SET_VOIPBASIC_SIPPROTOCOL
                    return false;
                }
                // IMSSIP adds the SIP domain (106) right after the protocol and the display number
                // (107) before the auth name. It also sends advanced commit 108 after basic commit
                // 105 and before save 12.
                if (!(boolean) channel.execute(channel.findCommand(106), voip)) { // EG_SET_VOIPADVANCED_SIPDOMAIN
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(94), voip)) { // EG_SET_VOIPBASIC_REGISTSERVER
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(95), voip)) { // EG_SET_VOIPBASIC_REGISTSERVER_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(96), voip)) { // EG_SET_VOIPBASIC_SIPPROXYADDR
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(97), voip)) { // EG_SET_VOIPBASIC_SIPPROXYADDR_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(98), voip)) { // EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(99), voip)) { // EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(100), voip)) { // EG_SET_VOIPBASIC_SIPPREPRXSERVER
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(107), voip)) { // EG_SET_VOIPBASIC_SIPDISPLAYNUMBER
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(101), voip)) { // EG_SET_VOIPBASIC_SIPAUTHNAME
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(102), voip)) { // EG_SET_VOIPBASIC_SIPPASSWORD
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(103), voip)) { // EG_SET_VOIPBASIC_SIPDISPLAYNAME
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(104), voip)) { // EG_SET_VOIPBASIC_PORTENABLE
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(105))) { // EG_SET_VOIPBASIC_COMMIT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(108))) { // EG_SET_VOIPADVANCED_COMMIT
                    return false;
                }
                if (!(boolean) channel.execute(channel.findCommand(12))) { // EG_SET_SAVE_DB
                    return false;
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Starts from the basic common reply (109) and overlays fields from the basic entry (110),
     * advanced common (111), H248 common (122) and H248 entry (123), so seven commands are sent
     * per call. Any null reply throws when its getters are used.
     */
    @Override
    public VoIP getVoIP() throws IOException, InterruptedException {
        VoIP voip = (VoIP) channel.execute(channel.findCommand(109)); // EG_GET_VOIPBASICCOMMON
        VoIP entry0 = (VoIP) channel.execute(channel.findCommand(110)); // EG_GET_VOIPBASICENTRY0
        VoIP voipAdvancedCommon = (VoIP) channel.execute(channel.findCommand(111)); // EG_GET_VOIPADVANCEDCOMMON
        voip.setVoIPAdvancedSIPDomain(voipAdvancedCommon.getVoIPAdvancedSIPDomain());
        voip.setVoIPBasicSIPDisplayNumber(entry0.getVoIPBasicSIPDisplayNumber());
        voip.setVoIPBasicSIPAuthenticationName(entry0.getVoIPBasicSIPAuthenticationName());
        voip.setVoIPBasicSIPPassword(entry0.getVoIPBasicSIPPassword());
        voip.setVoIPBasicSIPDisplayName(entry0.getVoIPBasicSIPDisplayName());
        voip.setVoIPBasicPortEnable(entry0.isVoIPBasicPortEnable());
        VoIP voIPH248Common = (VoIP) channel.execute(channel.findCommand(122)); // EG_GET_VOIPH248_COMMON
        VoIP voIPH248_entry0 = (VoIP) channel.execute(channel.findCommand(123)); // EG_GET_VOIPH248_ENTRY0
        voip.setVoIPH248DeviceID(voIPH248Common.getVoIPH248DeviceID());
        voip.setVoIPH248MGPort(voIPH248Common.getVoIPH248MGPort());
        voip.setVoIPH248MGControler(voIPH248Common.getVoIPH248MGControler());
        voip.setVoIPH248MGControlerPort(voIPH248Common.getVoIPH248MGControlerPort());
        voip.setVoIPH248SBMGControler(voIPH248Common.getVoIPH248SBMGControler());
        voip.setVoIPH248SBMGControlerPort(voIPH248Common.getVoIPH248SBMGControlerPort());
        voip.setVoIPH248EphemeralTermIDNum(voIPH248Common.getVoIPH248EphemeralTermIDNum());
        voip.setVoIPH248EphemeralTermIDUniform(voIPH248Common.isVoIPH248EphemeralTermIDUniform());
        voip.setVoIPH248PhysicalTermID(voIPH248_entry0.getVoIPH248PhysicalTermID());
        // The whole assembled object is logged at error level through its toString.
        LogUtils2.logError(tag, "getVoIP: " + voip.toString());
        return voip;
    }

    /**
     * Deletes only a WAN whose service model getWans reports as present. The index "1" WAN, which
     * createWan assigns to TR069, is reported deleted without any command being sent.
     */
    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        if (!containsServiceModel(getWans(), wan)) {
            return Wan.ErrorNO.FAIL_WAN_NO_EXIST;
        }
        // Returns SUCCESS without touching the device or the cache flag, so that WAN stays listed.
        if ("1".equals(wan.getIndex())) {
            return Wan.ErrorNO.SUCCESS;
        }
        CommandRequest deleteCommand = channel.findCommand(39); // EG_DEL_WAN_INSTANCE
        // The flag is set before the delete runs, so the next getWans refetches whether the delete
        // succeeds, fails or throws.
        wansStale = true;
        return (Wan.ErrorNO) channel.execute(deleteCommand, wan);
    }

    /**
     * Answers from cachedWans unless the cache is stale, missing, or more than 3000 ms old; a
     * refresh runs command 40 and resets the timestamp and flag. For example, two calls 1 s apart
     * with no WAN change send command 40 only once.
     */
    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();
        ArrayList<Wan> result = new ArrayList<>();
        // refresh the cache when it was invalidated or is older than 3 s
        if (wansStale || cachedWans == null || System.currentTimeMillis() - wansFetchTime > 3000) {
            // The reply replaces the cache immediately, even when it is null or empty.
            ArrayList<Wan> wans = (ArrayList<Wan>) channel.execute(channel.findCommand(40)); // EG_GET_WAN_INFO
            cachedWans = wans;
            wansFetchTime = System.currentTimeMillis();
            wansStale = false;
            // A null or empty reply returns a new empty list. After a null reply cachedWans stays
            // null, so the next call refetches even within 3000 ms; after an empty reply the empty
            // list stays cached.
            if (wans == null || wans.size() == 0) {
                return result;
            }
            result.addAll(wans);
        }
        if (cachedWans == null) {
            cachedWans = new ArrayList<>();
        }
        // The cached list object itself is returned, not a copy, so changes a caller makes to it
        // show up in later calls until the next refresh.
        result = cachedWans;
        return result;
    }

    /**
     * Returns the unboxed reply of command 15.
     */
    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        return (Boolean) channel.execute(channel.findCommand(15)); // EG_GET_OPTICAL_STATE
    }

    /**
     * Repeats the version and PON queries and the busy recomputation of getDeviceInfo, so calling
     * it also updates OnuState busy. Only the extended version string then picks the operator.
     */
    @Override
    public AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException {
        super.getDeviceInfo();
        DeviceInfo info = new DeviceInfo();
        DeviceInfo deviceInfoExtendVer = (DeviceInfo) channel.execute(channel.findCommand(6)); // EG_GET_DEVICE_INFO_EXTENDVER
        OnuConst.PonType ponType = (OnuConst.PonType) channel.execute(channel.findCommand(2)); // EG_CHECK_PON_TYPE
        String appVerStr = deviceInfoExtendVer.extendVersion;
        Date limit = new Date(Long.MAX_VALUE);
        if (!TextUtils.isEmpty(appVerStr)) {
            String[] extendVersionSplit = appVerStr.trim().split("_");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            try {
                if (extendVersionSplit.length == 3) {
                    limit = sdf.parse(extendVersionSplit[2]);
                }
            } catch (ParseException ignored) {
            }
        }
        info.extendVersion = deviceInfoExtendVer.extendVersion;
        info.operator = deviceInfoExtendVer.operator;
        info.ponType = ponType;
        Date threshold;
        try {
            threshold = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).parse("201804020000");
        } catch (ParseException e) {
            threshold = new Date(Long.MAX_VALUE);
        }
        OnuState.getInstance().busy = threshold.compareTo(limit) <= 0
                && info.operator.equalsIgnoreCase("cmcc");/*移动*/
        appVerStr = info.extendVersion;
        // The tests are case-sensitive and run in the order CMCC, CTCC, CUCC, and anything
        // unmatched, including an empty version, maps to CTCC. For example, "V_CUCC_X" gives CUCC,
        // "v_cucc_x" gives CTCC, and a string holding both CMCC and CUCC gives CMCC.
        if (!TextUtils.isEmpty(appVerStr)) {
            return appVerStr.contains("CMCC") ? AreaCodeInfo.Operator.CMCC :
                    appVerStr.contains("CTCC") ? AreaCodeInfo.Operator.CTCC :
                            appVerStr.contains("CUCC") ? AreaCodeInfo.Operator.CUCC :
                                    AreaCodeInfo.Operator.CTCC;
        }
        return AreaCodeInfo.Operator.CTCC;
    }

    /**
     * Marks the cache stale first, then sends a TR069 WAN to command 72 alone. Any other WAN gets
     * an optional net-model step followed by the VLAN modify 74, whose reply alone is returned.
     */
    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        wansStale = true;
        if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
            return (Wan.ErrorNO) channel.execute(channel.findCommand(72), wan); // EG_MODIFY_TR069_WAN
        }
        // Only PPPOE (73) and STATIC (75) get an extra step, and their replies are discarded;
        // other net models go straight to 74. A null net model throws NullPointerException at the
        // switch.
        switch (wan.getNetModel()) {
            case PPPOE: {
                channel.execute(channel.findCommand(73), wan); // EG_MODIFY_PPPOE_WAN
                break;
            }
            case STATIC: {
                channel.execute(channel.findCommand(75), wan); // EG_MODIFY_NET_INFO_WAN
                break;
            }
        }
        return (Wan.ErrorNO) channel.execute(channel.findCommand(74), wan); // EG_MODIFY_VLAN_WAN
    }

    /**
     * Delegates entirely to the base class without sending any command.
     */
    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCode) throws IOException, InterruptedException {
        return super.prepareRegisterConfig(loidAuthInfo, areaCode);
    }

    /**
     * Runs the base check for its side effects and then returns true unconditionally.
     */
    @Override
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        super.isNeedSetConfig();
        return true;
    }

    /**
     * The LOID info reaches only the base class; command 80 is sent without arguments.
     */
    @Override
    public boolean register(LoidAuthInfo info) throws IOException, InterruptedException {
        super.register(info);
        return (Boolean) channel.execute(channel.findCommand(80)); // EG_SET_ACS_REGISTE
    }

    /**
     * False for null or for the Common area code, true for any other area code.
     */
    @Override
    public boolean needsAreaRestore(AreaCodeInfo info) {
        return info != null && info.getAreaCode() != AreaCodeInfo.AreaCode.Common;
    }

    /**
     * Activates the partition for the new PON type and rewrites the stored ITMS identity to match.
     * On overall success it resets the unit, which blocks for about 10 s.
     */
    @Override
    public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
        super.setPonType(ponType);
        // This reply is the result only when no stored ITMS row exists or the store throws
        // SQLException; otherwise it is replaced below.
        boolean result = (Boolean) channel.execute(channel.findCommand(13), ponType); // EG_ACTIVE_PARTITION
        try {
            // itmsAuthStore comes from the base class; only the first row returned is used.
            List<ItmsAuthInfo> itmsAuthInfoList = this.itmsAuthStore.queryAll();
            if (itmsAuthInfoList == null || itmsAuthInfoList.size() == 0) {
                LogUtils2.logWarn(tag, "没有找到相关的ITMS配置");
            } else {
                ItmsAuthInfo itmsAuthInfo = itmsAuthInfoList.get(0);
                String oui = itmsAuthInfo.manufacturerOUI;
                String sn = itmsAuthInfo.serialNumber;
                // EPON and GPON replace the stored OUI with fixed strings, and any other PON type
                // keeps the OUI already stored.
                switch (ponType) {
                    case EPON:
                        oui = "534545";
                        break;
                    case GPON:
                        oui = "534547";
                        break;
                }
                // The stored serial must be non-null and at least six characters long, otherwise
                // substring throws. For example, a GPON switch with serial ending "ABC123" yields
                // "53656" + "534547" + "ABC123" = "53656534547ABC123".
                String id = sn.substring(sn.length() - 6);
                sn = "53656" + oui + id;
                itmsAuthInfo.manufacturerOUI = oui;
                itmsAuthInfo.serialNumber = sn;
                // The outcome of setItmsAuthInfo overwrites the partition reply, so the final
                // decision rests on the ITMS write alone.
                result = setItmsAuthInfo(itmsAuthInfo);
            }
        } catch (SQLException e) {
            // A store failure is only printed, and the partition reply from command 13 decides
            // whether reset runs.
            e.printStackTrace();
        }
        // reset always returns true after its wait, so success here means the result was true and
        // reset completed without an exception.
        if (result) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Sends the LOID and password separately, skipping empty ones. An empty LOID makes the result
     * false even if the password is written. An empty password counts as success; for example,
     * LOID "abc" with an empty password returns the reply of command 31 alone.
     */
    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.setLoidAuthInfo(loidAuthInfo);
        String loid = loidAuthInfo.getLoid();
        String password = loidAuthInfo.getPassword();
        boolean loidResult = false;
        boolean passwordResult = true;

        if (!TextUtils.isEmpty(loid)){
            loidResult = (Boolean) channel.execute(channel.findCommand(31), loid); // EG_SET_XPON_LOID_AUTH_INFO_LOID
        }
        if (!TextUtils.isEmpty(password)) {
            passwordResult = (Boolean) channel.execute(channel.findCommand(32), password); // EG_SET_XPON_LOID_AUTH_INFO_PWD
        }
        return loidResult && passwordResult;
    }

    /**
     * All three commands run before the results are combined, so commit and save are sent even
     * when the set step fails.
     */
    @Override
    public boolean setAuthPassword(String authPassword) throws IOException, InterruptedException {
        super.setAuthPassword(authPassword);
        boolean result1 = (Boolean) channel.execute(channel.findCommand(25), authPassword); // EG_SET_CMCC_GPON_ONU_PASSWORD
        boolean result2 = (Boolean) channel.execute(channel.findCommand(27)); // EG_SET_COMMIT_GPON_ONU
        boolean result3 = (Boolean) channel.execute(channel.findCommand(12)); // EG_SET_SAVE_DB
        return result1 && result2 && result3;
    }

    /**
     * Writes only the MAC from the given info, through command 55.
     */
    @Override
    public boolean setEponAuthInfo(EponAuthInfo authInfo) throws IOException, InterruptedException {
        super.setEponAuthInfo(authInfo);
        return (Boolean) channel.execute(channel.findCommand(55), authInfo.getMac()); // EG_SET_BASE_MAC
    }

    @Override
    public boolean setGponPassword(String password) throws IOException, InterruptedException {
        super.setGponPassword(password);
        return (Boolean) channel.execute(channel.findCommand(23), password); // G_SET_GPON_PASSWORD
    }

    /**
     * Returns false without calling the base class when the cached PON type is not GPON. Otherwise
     * both serial and password are sent even if the first write fails.
     */
    @Override
    public boolean setGPONAuthInfo(GponAuthInfo authInfo) throws IOException, InterruptedException {
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return false;
        }
        super.setGPONAuthInfo(authInfo);
        String sn = authInfo.getSn();
        String password = authInfo.getPassword();
        boolean result1 = (Boolean) channel.execute(channel.findCommand(21), sn); // G_SET_GPON_SN
        boolean result2 = (Boolean) channel.execute(channel.findCommand(23), password); // G_SET_GPON_PASSWORD
        return result1 && result2;
    }

    /**
     * Reads the current config from the device, sends only the fields isSameNonEmpty reports as
     * differing, and commits and saves only if at least one field was sent. For example, if only
     * the URL differs, commands 66, 71 and 12 are sent.
     */
    @Override
    public boolean setItmsConfig(Tr069Config itmsConfig) throws IOException, InterruptedException {
        super.setItmsConfig(itmsConfig);
        Tr069Config localItmsConfig = getItmsConfig();
        boolean result1 = true;
        boolean result2 = true;
        boolean result3 = true;
        boolean result4 = true;
        boolean result5 = true;
        boolean changed = false;

        // Each field is compared on its own, and a failed write does not stop the remaining fields
        // from being sent.
        if (!isSameNonEmpty(localItmsConfig.getUrl(), itmsConfig.getUrl())) {
            result1 = (Boolean) channel.execute(channel.findCommand(66), itmsConfig.getUrl()); // EG_SET_TR069ACS_URL
            changed = true;
        }
        if (!isSameNonEmpty(localItmsConfig.getAcsUser(), itmsConfig.getAcsUser())) {
            result2 = (Boolean) channel.execute(channel.findCommand(67), itmsConfig.getAcsUser()); // EG_SET_TR069ACS_USERNAME
            changed = true;
        }
        if (!isSameNonEmpty(localItmsConfig.getAcsPassword(), itmsConfig.getAcsPassword())) {
            result3 = (Boolean) channel.execute(channel.findCommand(68), itmsConfig.getAcsPassword()); // EG_SET_TR069ACS_PASSWORD
            changed = true;
        }
        if (!isSameNonEmpty(localItmsConfig.getRequestUser(), itmsConfig.getRequestUser())) {
            result4 = (Boolean) channel.execute(channel.findCommand(69), itmsConfig.getRequestUser()); // EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME
            changed = true;
        }
        if (!isSameNonEmpty(localItmsConfig.getRequestPassword(), itmsConfig.getRequestPassword())) {
            result5 = (Boolean) channel.execute(channel.findCommand(70), itmsConfig.getRequestPassword()); // EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD
            changed = true;
        }
        boolean result6 = true;
        boolean result7 = true;
        // With no changed field, no commit or save is sent and the method returns true after only
        // the read.
        if (changed) {
            result6 = (Boolean) channel.execute(channel.findCommand(71)); // EG_SET_ITMSCONFIG_COMMIT
            result7 = (Boolean) channel.execute(channel.findCommand(12)); // EG_SET_SAVE_DB
        }
        return result1 && result2 && result3 && result4 && result5 && result6 && result7;
    }

    /**
     * Returns the unboxed reply of command 9.
     */
    @Override
    public boolean reboot() throws IOException, InterruptedException {
        super.reboot();
        return (Boolean) channel.execute(channel.findCommand(9)); // EG_REBOOT
    }

    /**
     * The reply of command 10 is ignored, so any completed call returns true.
     */
    @Override
    public boolean reset() throws IOException, InterruptedException {
        super.reset();
        channel.execute(channel.findCommand(10)); // EG_RESET
        // The fixed 10 s pause blocks the calling thread. An interrupt ends it with
        // InterruptedException instead of a return value.
        Thread.sleep(10000);
        return true;
    }

    /**
     * Uses the 1000 ms heartbeat entry, so an unresponsive device is detected faster than with
     * other commands.
     */
    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        super.sendHeartbeat();
        return (Boolean) channel.execute(channel.findCommand(1)); // EG_HEARTBEAT
    }

    /**
     * Maps the mode to a service-model name and sends command 81 for each WAN whose interface name
     * contains that name or "IPTV". It reports success from the last WAN sent.
     */
    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException {
        super.setSimulationMode(mode);
        Wan.ErrorNO errorNO = Wan.ErrorNO.FAIL;
        // INTERNET keeps the INTERNET name and IPTV switches to the OTHER name. A null mode throws
        // NullPointerException at the switch.
        String model = Wan.ServiceModel.INTERNET.toString();
        switch (mode) {
            case INTERNET: {
                model = Wan.ServiceModel.INTERNET.toString();
                break;
            }
            case IPTV: {
                model = Wan.ServiceModel.OTHER.toString();
                break;
            }
        }
        // WANs with "IPTV" in their interface name are sent in either mode, in addition to those
        // matching the chosen service-model name.
        for (Wan wan: this.getWans()){
            if ((wan.getInterfaceName().contains(model))
                    || wan.getInterfaceName().contains("IPTV")) {
                errorNO = (Wan.ErrorNO) channel.execute(channel.findCommand(81), wan); // EG_SET_LANMODE
            }
        }
        // Only the reply for the last matching WAN decides the result, so an earlier failure is
        // hidden by a later success. With no matching WAN, errorNO stays FAIL and false is
        // returned.
        return errorNO == Wan.ErrorNO.SUCCESS;
    }
}
