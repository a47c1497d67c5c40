/*
 * Drives one ONU model over a CommandList: bindChannel fills the list with CommandDelimiterConfig
 * entries, each pairing a numeric commandId with an OltCommandCode string, a mode value, an
 * optional timeout and a parser. The device-facing overrides then fetch an entry with
 * transport.findCommand and run it with transport.execute, casting the parsed result to the type
 * they return. bindChannel must therefore run before those methods, since they all read the
 * transport field it sets. Most overrides call the matching BaseOnuProvider method first and
 * ignore its return value, then answer from the device. PON-specific calls branch on the ponType
 * held in the OnuState singleton, and GPON serials, ITMS data and WAN changes chain several
 * commands in a fixed order.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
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
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds no device data of its own besides transport, so each answer is read from the ONU at call
 * time, while the PON-type checks rely on whatever OnuState currently records.
 */
public final class OnuDevice3 extends BaseOnuProvider {
    /**
     * Set only by bindChannel and null until then, so any method here that reaches transport
     * throws NullPointerException on its first findCommand if called earlier.
     */
    public CommandList transport;

    public OnuDevice3(Context context, OnuSupportFactory.PlatformFeatures listener) {
        super(context, listener);
    }

    /**
     * Keeps the list as transport and appends the whole command table to it. Entries are only
     * appended and never cleared, so binding the same list twice leaves two entries for every id.
     */
    @Override
    public void bindChannel(CommandList commandList) {
        this.transport = commandList;
        CommandRequest req;

        // Each block allocates a fresh request before filling it, because the list keeps the
        // reference and reusing one object would leave every entry holding the last settings. The
        // hex commandId is the key that callers later pass in decimal; this 0x2 entry is
        // findCommand(2) in isOpticalConnected.
        req = new CommandDelimiterConfig();
        req.commandId = 0x2;
        req.command = OltCommandCode.EG_GET_OPTICAL_STATE.toString();
        req.mode = 0x30000;
        req.parser = new OnuLossInfoCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x1;
        req.command = OltCommandCode.EG_GET_OTHER_LINK_STATE.toString();
        req.mode = 0x30000;
        req.parser = new OpticalStatsCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x43;
        req.command = OltCommandCode.E_GET_AUTHSTATUS.toString();
        req.mode = 0x30000;
        // Only entries that set timeoutMs override the CommandRequest default. Every set entry
        // carries one, as do the authentication-status, optical-power, MAC and ACS-registration
        // reads; the remaining reads keep the default.
        req.timeoutMs = 17000;
        req.timeoutMs = 17000;
        req.parser = new EponAuthStateCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x44;
        req.command = OltCommandCode.G_GET_AUTHSTATUS.toString();
        req.mode = 0x10000;
        req.timeoutMs = 17000;
        req.parser = new GponStatusParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x45;
        req.command = OltCommandCode.EG_GET_OPTICAL_POWER.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new PonStateCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x3;
        req.command = OltCommandCode.E_GET_PON_MAC_STAT.toString();
        req.mode = 0x20000;
        req.parser = new PonStatCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x7;
        req.command = OltCommandCode.G_GET_GEMSTAT_INFO.toString();
        req.mode = 0x10000;
        req.parser = new WanStatisticsCommand2();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x8;
        req.command = OltCommandCode.EG_GET_ITMS_INFO.toString();
        req.mode = 0x30000;
        req.parser = new ItmsAuthParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x9;
        // Looked up as findCommand(9) by setEponAuthInfo, which passes the MAC string as the
        // argument.
        req.command = OltCommandCode.E_SET_MAC.toString();
        req.mode = 0x20000;
        req.timeoutMs = 17000;
        req.parser = new MacSetCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0xa;
        req.command = OltCommandCode.E_GET_MAC.toString();
        req.mode = 0x20000;
        req.timeoutMs = 17000;
        req.parser = new MacTagCommand();
        commandList.commands.add(req);

        // 0xb and 0xd together write a GPON serial that setGPONAuthInfo splits after four
        // characters; 0xc and 0xe read the same two halves back for getGPONAuthInfo.
        req = new CommandDelimiterConfig();
        req.commandId = 0xb;
        req.command = OltCommandCode.G_SET_SN_PREFIX.toString();
        req.mode = 0x10000;
        req.timeoutMs = 17000;
        req.parser = new SetMacCommand3();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0xc;
        req.command = OltCommandCode.G_GET_SN_PREFIX.toString();
        req.mode = 0x10000;
        req.parser = new SnPrefixParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0xd;
        req.command = OltCommandCode.G_SET_SN.toString();
        req.mode = 0x10000;
        req.timeoutMs = 17000;
        req.parser = new GponSnCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0xe;
        req.command = OltCommandCode.G_GET_SN.toString();
        req.mode = 0x10000;
        req.parser = new SetMacCommand2();
        commandList.commands.add(req);

        // 0xf and 0x10 write and read the GPON password; setGPONAuthInfo skips the write when the
        // caller's password is empty.
        req = new CommandDelimiterConfig();
        req.commandId = 0xf;
        req.command = OltCommandCode.G_SET_SN_PWD.toString();
        req.mode = 0x10000;
        req.timeoutMs = 17000;
        req.parser = new SetSnPwdCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x10;
        req.command = OltCommandCode.G_GET_SN_PWD.toString();
        req.mode = 0x10000;
        req.parser = new TagInfoCommand();
        commandList.commands.add(req);

        // 0x13 and 0x14 are sent in that order by setLoidAuthInfo, the second only for a non-empty
        // password.
        req = new CommandDelimiterConfig();
        req.commandId = 0x13;
        req.command = OltCommandCode.EG_SET_LOID.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new SetLoidCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x14;
        req.command = OltCommandCode.EG_SET_LOID_PWD.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new LoidPasswordCommand2();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x15;
        req.command = OltCommandCode.EG_GET_LOID_AUTH_STATE.toString();
        req.mode = 0x30000;
        req.parser = new LoidStatusParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x16;
        req.command = OltCommandCode.EG_GET_LOID_AUTH_INFO.toString();
        req.mode = 0x30000;
        req.parser = new LoidAuthCommand4();
        commandList.commands.add(req);

        // 0x17 and 0x18 back setItmsAuthInfo (OUI first, serial second), and 0x19 reads both back
        // for getItmsAuthInfo.
        req = new CommandDelimiterConfig();
        req.commandId = 0x17;
        req.command = OltCommandCode.EG_SET_TR069_OUI.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new SetOuiCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x18;
        req.command = OltCommandCode.EG_SET_TR069_SN.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new Tr069SnCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x19;
        req.command = OltCommandCode.EG_GET_TR069_OUISN.toString();
        req.mode = 0x30000;
        req.parser = new Tr069OuiSnParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x1a;
        req.command = OltCommandCode.EG_GET_TR069_STATUS.toString();
        req.mode = 0x30000;
        req.parser = new ItmsStatusCommand();
        commandList.commands.add(req);

        // 0x1b returns the list of WAN indexes and 0x1c resolves one index to a Wan; getWans runs
        // 0x1c once per index.
        req = new CommandDelimiterConfig();
        req.commandId = 0x1b;
        req.command = OltCommandCode.EG_GET_WAN_INDEX.toString();
        req.mode = 0x30000;
        req.parser = new WanInstanceCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x1c;
        req.command = OltCommandCode.EG_GET_WAN_INSTANCE.toString();
        req.mode = 0x30000;
        // 34000 ms is the longest timeout in the table and applies per index, so a device listing
        // three WANs can keep getWans waiting up to 102 s on this entry alone.
        req.timeoutMs = 34000;
        req.parser = new WanInfoCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x46;
        req.command = OltCommandCode.EG_CREATE_WAN.toString();
        req.mode = 0x30000;
        // Creation may wait up to 30000 ms, and createWan runs a full getWans pass both before and
        // after it, so one creation also pays the per-index 0x1c waits twice.
        req.timeoutMs = 30000;
        req.parser = new WanTestCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x1d;
        req.command = OltCommandCode.EG_DEL_WAN_INSTANCE.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new DeleteTestWanCommand();
        commandList.commands.add(req);

        // reset() looks this entry up as findCommand(30); reboot() uses 0x1f as findCommand(31).
        req = new CommandDelimiterConfig();
        req.commandId = 0x1e;
        req.command = OltCommandCode.EG_RESET.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new DbResetCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x1f;
        req.command = OltCommandCode.EG_REBOOT.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new RebootCommand3();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x2c;
        req.command = OltCommandCode.EG_SET_AUTH_NAME.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new SimulationModeCommand2();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x2f;
        req.command = OltCommandCode.EG_RESET.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new DbSaveCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x33;
        req.command = OltCommandCode.EG_SET_TRACE_OAM_OFF.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new TraceOamOffCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x32;
        req.command = OltCommandCode.EG_SET_TRACE_OAM_ON.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new OamTraceCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x35;
        req.command = OltCommandCode.EG_SET_TRACE_OMCI_OFF.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new OmciTraceOffCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x34;
        req.command = OltCommandCode.EG_SET_TRACE_OMCI_ON.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new OmciTraceCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x31;
        req.command = OltCommandCode.EG_SET_TRACE_TR069_OFF.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new Tr069TraceOffParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x30;
        req.command = OltCommandCode.EG_SET_TRACE_TR069_ON.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new Tr069TraceCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x3c;
        req.command = OltCommandCode.EG_SET_TRACE_TABLELIST_ON.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new TraceTableCommand();
        commandList.commands.add(req);

        // 0x38 and 0x3a are both read by getItmsConfig: the first supplies the Tr069Config object
        // returned, the second only its request user and password.
        req = new CommandDelimiterConfig();
        req.commandId = 0x38;
        req.command = OltCommandCode.EG_GET_TR069ACS_INFO.toString();
        req.mode = 0x30000;
        req.parser = new Tr069Parser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x39;
        req.command = OltCommandCode.EG_SET_TR069ACS_INFO.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new SetTr069ConnCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x3a;
        req.command = OltCommandCode.EG_GET_TR069REQUEST_INFO.toString();
        req.mode = 0x30000;
        req.parser = new Tr069AcsCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x3b;
        req.command = OltCommandCode.EG_SET_TR069REQUEST_INFO.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new Tr069ConnectCommand();
        commandList.commands.add(req);

        // 0x3d and 0x3e read and write the value this class exposes as SimulationMode, via
        // findCommand(61) and findCommand(62).
        req = new CommandDelimiterConfig();
        req.commandId = 0x3d;
        req.command = OltCommandCode.EG_GET_LANMODE.toString();
        req.mode = 0x30000;
        req.parser = new BindModeCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x3e;
        req.command = OltCommandCode.EG_SET_LANMODE.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new SimulationModeCommand3();
        commandList.commands.add(req);

        // 0x40 is what register() sends, with the LoidAuthInfo object as its argument.
        req = new CommandDelimiterConfig();
        req.commandId = 0x3f;
        req.command = OltCommandCode.EG_GET_ACS_REGISTE.toString();
        req.mode = 0x20000;
        req.timeoutMs = 17000;
        req.parser = new RegisterStatusParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x40;
        req.command = OltCommandCode.EG_SET_ACS_REGISTE.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new LoidRegisterCommand();
        commandList.commands.add(req);

        // The heartbeat has the shortest timeout in the table, 1000 ms.
        req = new CommandDelimiterConfig();
        req.commandId = 0x41;
        req.command = OltCommandCode.EG_HEARTBEAT.toString();
        req.mode = 0x30000;
        req.timeoutMs = 1000;
        req.parser = new HashValueParser();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x42;
        req.command = OltCommandCode.EG_SET_OPTICAL_MAPPING_TO_LAN.toString();
        req.mode = 0x30000;
        req.timeoutMs = 17000;
        req.parser = new MirrorSetCommand();
        commandList.commands.add(req);

        req = new CommandDelimiterConfig();
        req.commandId = 0x47;
        req.command = OltCommandCode.EG_GET_DEVICE_INFO.toString();
        req.mode = 0x30000;
        req.parser = new DeviceInfoParser();
        commandList.commands.add(req);
    }

    /**
     * Returns null, without calling the base class or the device, unless OnuState already records
     * EPON; the PON type is not queried here, so OnuState must be current. Otherwise runs 0x43,
     * i.e. findCommand(67).
     */
    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        if (OnuState.getInstance().ponType != OnuConst.PonType.EPON) {
            return null;
        }
        super.getEponAuthStatus();
        return (EponAuthStatus) transport.execute(transport.findCommand(67));
    }

    /**
     * On GPON reads the prefix with 0xc and the rest of the serial with 0xe and concatenates them,
     * so "ABCD" and "12345678" give "ABCD12345678"; a null half would appear as the text "null" in
     * the joined string. The password comes from 0x10 as a separate read.
     */
    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return null;
        }
        super.getGPONAuthInfo();
        String sn = (String) transport.execute(transport.findCommand(12));
        sn += (String) transport.execute(transport.findCommand(14));
        String password = (String) transport.execute(transport.findCommand(16));
        return new GponAuthInfo(sn, password);
    }

    /**
     * GPON counterpart of getEponAuthStatus: null unless OnuState records GPON, otherwise 0x44,
     * i.e. findCommand(68).
     */
    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return null;
        }
        super.getGponAuthStatus();
        return (GponAuthStatus) transport.execute(transport.findCommand(68));
    }

    /**
     * Reports true whatever the base class returns.
     */
    @Override
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        super.isNeedSetConfig();
        return true;
    }

    /**
     * Calls the base class before the PON check, unlike the getters. On GPON it reports success
     * without sending anything; for EPON or any other recorded type it writes the MAC with 0x9.
     */
    @Override
    public boolean setEponAuthInfo(EponAuthInfo config) throws IOException, InterruptedException {
        super.setEponAuthInfo(config);
        if (OnuState.getInstance().ponType == OnuConst.PonType.GPON) {
            return true;
        }
        return (boolean) transport.execute(transport.findCommand(9), config.getMac());
    }

    /**
     * Returns false before touching the base class unless GPON is recorded. A 12-character serial
     * "ABCD12345678" sends "ABCD" with 0xb and "12345678" with 0xd; a serial shorter than four
     * characters makes substring throw StringIndexOutOfBoundsException. Both halves are sent even
     * if the first fails, and with an empty password the 0xf write is skipped and only the two
     * serial results count.
     */
    @Override
    public boolean setGPONAuthInfo(GponAuthInfo config) throws IOException, InterruptedException {
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return false;
        }
        super.setGPONAuthInfo(config);
        final String sn = config.getSn();
        final String password = config.getPassword();

        final String sn_prefix = sn.substring(0, 4);
        final String sn_number = sn.substring(4);

        boolean result_prefix = (boolean) transport.execute(transport.findCommand(11), sn_prefix);
        boolean result_sn = (boolean) transport.execute(transport.findCommand(13), sn_number);

        if (TextUtils.isEmpty(password)) {
            return result_prefix && result_sn;
        }
        boolean result_password = (boolean) transport.execute(transport.findCommand(15), password);
        return result_prefix && result_sn && result_password;
    }

    /**
     * When any of hardware version, software version or model name is empty, all three are
     * overwritten in the caller's object from a fresh getItmsAuthInfo read (two device commands)
     * before the base class sees it. OUI and serial are required; the OUI goes out first with 0x17
     * and the serial with 0x18 only if that succeeded, so false can mean the OUI was rejected or
     * was written without the serial.
     */
    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo config) throws IOException, InterruptedException {

        ItmsAuthInfo tempInfo;
        if (TextUtils.isEmpty(config.hardwareVersion) ||
                TextUtils.isEmpty(config.softwareVersion) ||
                TextUtils.isEmpty(config.modelName)) {
            tempInfo = getItmsAuthInfo();
            config.hardwareVersion = tempInfo.hardwareVersion;
            config.softwareVersion = tempInfo.softwareVersion;
            config.modelName = tempInfo.modelName;
        }
        super.setItmsAuthInfo(config);
        String oui = config.manufacturerOUI;
        String sn = config.serialNumber;

        if (TextUtils.isEmpty(oui) || TextUtils.isEmpty(sn)) {
            return false;
        }
        if (!(boolean) transport.execute(transport.findCommand(23), oui)) {
            return false;
        }
        return (boolean) transport.execute(transport.findCommand(24), sn);
    }

    /**
     * Accepts any type and reports success without sending anything to the device; the device-side
     * type is what getPonType derives.
     */
    @Override
    public boolean setPonType(OnuConst.PonType type) throws IOException, InterruptedException {
        super.setPonType(type);
        return true;
    }

    @Override
    public boolean reboot() throws IOException, InterruptedException {
        super.reboot();
        return (boolean) transport.execute(transport.findCommand(31));
    }

    /**
     * This device never asks for an area restore, whatever areaCodeInfo holds.
     */
    @Override
    public boolean needsAreaRestore(AreaCodeInfo areaCodeInfo) {
        return false;
    }

    /**
     * Sends 0x1e and discards its parsed result, then blocks the calling thread for five seconds
     * before reporting true; an interrupt during the wait surfaces as InterruptedException instead
     * of a result.
     */
    @Override
    public boolean reset() throws IOException, InterruptedException {
        super.reset();
        transport.execute(transport.findCommand(30));
        Thread.sleep(5000L);
        return true;
    }

    /**
     * Refuses a WAN whose service model already exists on the device, which costs a full getWans
     * pass. After SUCCESS from 0x46 (findCommand(70)) the list is read again: an empty list turns
     * the result into FAIL, otherwise the first WAN with the same service model, as stored by the
     * device, goes to the base class. If none matches, SUCCESS is still returned and the base
     * class is not called.
     */
    @Override
    public Wan.ErrorNO createWan(final Wan wan) throws IOException, InterruptedException {
        if (containsServiceModel(getWans(), wan)) {
            return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        }
        Wan.ErrorNO errorNO = (Wan.ErrorNO) transport.execute(transport.findCommand(70), wan);
        if (errorNO == Wan.ErrorNO.SUCCESS) {
            ArrayList<Wan> wans = getWans();
            if (wans.size() == 0) {
                errorNO = Wan.ErrorNO.FAIL;
            } else {
                // hand the WAN as read back from the device to the base class
                for (Wan savedWan : wans) {
                    if (savedWan.getServiceModel() == wan.getServiceModel()) {
                        super.createWan(savedWan);
                        break;
                    }
                }
            }
        }
        return errorNO;
    }

    /**
     * The base class is called before the device acts, whatever the device later answers. The 0x1d
     * call (findCommand(29)) is keyed by interface name only, and its boolean result maps to
     * SUCCESS or FAIL.
     */
    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        super.deleteWan(wan);
        return
                (boolean) transport.execute(transport.findCommand(29), wan.getInterfaceName())
                        ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL;
    }

    /**
     * Derives the type from the model name in the ITMS info read by 0x8: a name containing "X460"
     * gives EPON and anything else GPON. The value is only returned; OnuState.ponType, which the
     * auth methods check, is not updated here.
     */
    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        ItmsAuthInfo config = (ItmsAuthInfo) transport.execute(transport.findCommand(8));
        if (config.modelName.contains("X460")) {
            return OnuConst.PonType.EPON;
        }
        return OnuConst.PonType.GPON;
    }

    /**
     * Runs 0x41 (findCommand(65)) and returns its parsed boolean.
     */
    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        super.sendHeartbeat();
        return (boolean) transport.execute(transport.findCommand(65));
    }

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();
        return (DeviceInfo) transport.execute(transport.findCommand(71));
    }

    /**
     * Reads the MAC with 0xa (findCommand(10)) and wraps it; it runs whatever PON type is
     * recorded, unlike the GPON and status getters.
     */
    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        String mac = (String) transport.execute(transport.findCommand(10));
        return new EponAuthInfo(mac);
    }

    /**
     * Merges two reads: 0x8 supplies the object returned (the same read getPonType uses), and 0x19
     * (findCommand(25)) contributes only the serial number and manufacturer OUI, which overwrite
     * those fields in it.
     */
    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        ItmsAuthInfo config = (ItmsAuthInfo) transport.execute(transport.findCommand(8));
        ItmsAuthInfo snOui = (ItmsAuthInfo) transport.execute(transport.findCommand(25));
        config.serialNumber = snOui.serialNumber;
        config.manufacturerOUI = snOui.manufacturerOUI;
        return config;
    }

    /**
     * Sends nothing to the device and skips the base class; the Tr069Config argument is ignored
     * and true is returned.
     */
    @Override
    public boolean setItmsConfig(Tr069Config tr069Config) throws IOException, InterruptedException {
        return true;
    }

    /**
     * Takes the ACS settings object from 0x38 (findCommand(56)) and copies in only the request
     * user and password from 0x3a (findCommand(58)).
     */
    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();
        Tr069Config config = (Tr069Config) transport.execute(transport.findCommand(56));
        Tr069Config accountInfo = (Tr069Config) transport.execute(transport.findCommand(58));
        config.setRequestUser(accountInfo.getRequestUser());
        config.setRequestPassword(accountInfo.getRequestPassword());
        return config;
    }

    /**
     * Reads the TR-069 status entry 0x1a, i.e. findCommand(26).
     */
    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();
        return (ItmsStatus) transport.execute(transport.findCommand(26));
    }

    /**
     * LOID info comes from 0x16 (findCommand(22)); the auth state below comes from 0x15
     * (findCommand(21)).
     */
    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        return (LoidAuthInfo) transport.execute(transport.findCommand(22));
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        return (LoidAuthStatus) transport.execute(transport.findCommand(21));
    }

    /**
     * Runs 0x45 (findCommand(69)), the EG_GET_OPTICAL_POWER entry parsed by PonStateCommand.
     */
    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        return (OpticalPower) transport.execute(transport.findCommand(69));
    }

    /**
     * Reads the LAN mode entry 0x3d (findCommand(61)), whose parser yields the SimulationMode
     * value.
     */
    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        return (OnuConst.SimulationMode) this.transport.execute(this.transport.findCommand(61));
    }

    /**
     * Reads the index list with 0x1b (findCommand(27)), looks up 0x1c once before the loop and
     * runs it per index. Entries that parse to null are dropped, so the result can be shorter than
     * the index list, and it is empty, not null, when there are no indexes.
     */
    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();
        ArrayList<String> indexes = (ArrayList<String>) transport.execute(transport.findCommand(27));
        ArrayList<Wan> wans = new ArrayList<>();
        CommandRequest wanInstanceCommand = transport.findCommand(28);

        for (String wanIndex : indexes) {
            Wan wan = (Wan) transport.execute(wanInstanceCommand, wanIndex);
            if (wan != null) {
                wans.add(wan);
            }
        }
        return wans;
    }

    /**
     * Optical link state via 0x2, the entry parsed by OnuLossInfoCommand.
     */
    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        return (boolean) transport.execute(transport.findCommand(2));
    }

    /**
     * Implemented as delete then create of the same Wan, with no base-class modify call. A failed
     * delete is returned as is; if the create then fails, including when the service model still
     * shows as present, the original WAN stays deleted.
     */
    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        Wan.ErrorNO errorNO = deleteWan(wan);
        if (errorNO != Wan.ErrorNO.SUCCESS) {
            return errorNO;
        }
        return createWan(wan);
    }

    /**
     * Sends the whole LoidAuthInfo with 0x40 (findCommand(64)), the EG_SET_ACS_REGISTE entry.
     */
    @Override
    public boolean register(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.register(loidAuthInfo);
        return (boolean) transport.execute(transport.findCommand(64), loidAuthInfo);
    }

    /**
     * The LOID is written with 0x13 (findCommand(19)) even when empty. The password goes out with
     * 0x14 (findCommand(20)) only when non-empty and otherwise counts as accepted, so the result
     * is true only when both parts succeed.
     */
    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo config) throws IOException, InterruptedException {
        super.setLoidAuthInfo(config);
        String loid = config.getLoid();
        String password = config.getPassword();
        boolean result = false;

        boolean result_loid = false;
        boolean result_password = false;
        result_loid = (boolean) transport.execute(transport.findCommand(19), loid);
        if (!TextUtils.isEmpty(password)) {
            result_password = (boolean) transport.execute(transport.findCommand(20), password);
        } else {
            result_password = true;
        }
        if (result_loid && result_password) {
            result = true;
        }
        return result;
    }

    /**
     * Writes the mode with the LAN mode entry 0x3e, i.e. findCommand(62).
     */
    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode simulationMode) throws IOException, InterruptedException {
        super.setSimulationMode(simulationMode);
        return (boolean) transport.execute(transport.findCommand(62), simulationMode);
    }
}
