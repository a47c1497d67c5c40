/*
 * Drives an optical network unit over a command channel. bindChannel fills a table of
 * CommandSeparator requests, each pairing a numeric id with an OnuCommand3 command string, a PON
 * mask, an optional timeout and a reply parser. The operations then fetch entries by id with
 * bridge.findCommand and run them through bridge.execute, casting the parsed result. Many
 * operations first call the matching BaseOnuProvider method, and successful writes end with
 * saveConfigIfNeeded, which sends the explicit save only when the device's extended firmware
 * version is older than a fixed cut-off. The PON type from the OnuState singleton and the
 * fused-module answer from isFusePon choose which status commands run, and two boolean fields
 * carry registration progress across repeated getRegisterStatus calls until register clears them.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.common.log.LogUtils2;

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
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 与ONU进行交互控制
 */

public final class OnuManager extends BaseOnuProvider {

    /**
     * Command table set by bindChannel. Every device operation looks its request up here by id, so
     * bindChannel must run before any other method of this class.
     */
    public CommandList bridge;
    /**
     * Log tag; setPonType writes its warning under it when no stored ITMS record exists.
     */
    public final String tag = OnuManager.class.getName();
    /**
     * Becomes true once getRegisterStatus sees a LOID auth status of SUCCESS, so later polls skip
     * that check. register resets it to false.
     */
    public boolean loidAuthPassed = false;
    /**
     * Becomes true when getRegisterStatus finds the first TR069 WAN in the Connected state, so
     * later polls skip the WAN scan and its five-second wait. register resets it to false.
     */
    public boolean tr069ChannelOk = false;

    /**
     * Passes context and platform features to BaseOnuProvider. No device command can run until
     * bindChannel supplies the bridge.
     */
    public OnuManager(Context context, OnuSupportFactory.PlatformFeatures config) {
        super(context, config);
    }

    /**
     * Builds the command table that the other methods address by id. Each entry is a fresh
     * CommandSeparator holding an id, the command text, a PON mask as described below, and a
     * parser whose result the callers cast to Boolean, String, an enum or a bean. Entries that set
     * no timeoutMs keep the CommandSeparator default. Ids are neither contiguous nor added in
     * numeric order; for example, 71 comes after 73 and 79 after 80.
     */
    @Override
    public void bindChannel(CommandList bridge) {
        this.bridge = bridge;
        // ponMask: 65536 = GPON, 131072 = EPON, 196608 = GPON and EPON
        CommandRequest request;

        //获取GPON注册状态
        request = new CommandSeparator();
        // These ids must stay equal to the literals passed to findCommand later;
        // getGponAuthStatus, for instance, asks for 1 to reach this GPON registration query.
        request.commandId = 1;
        request.command = OnuCommand3.G_GET_GPON_REG.toString();
        request.mode = 65536;
        request.parser = new GponStatusCommand();
        bridge.commands.add(request);

        //获取EPON注册状态
        request = new CommandSeparator();
        request.commandId = 2;
        request.command = OnuCommand3.E_GET_EPON_REG.toString();
        request.mode = 131072;
        request.parser = new EponStatusCommand();
        bridge.commands.add(request);

        //读取统计信息
        request = new CommandSeparator();
        request.commandId = 3;
        request.command = OnuCommand3.EG_GET_PON_STAT.toString();
        request.mode = 196608;
        request.parser = new WanStatsCommand2();
        bridge.commands.add(request);

        //清除统计信息
        request = new CommandSeparator();
        request.commandId = 4;
        request.command = OnuCommand3.EG_CLR_PON_STAT.toString();
        request.mode = 131072;
        // Like most write commands here, clearing statistics is given up to 17000 ms.
        request.timeoutMs = 17000;
        request.parser = new ResetStatsCommand();
        bridge.commands.add(request);

        //获取设备信息
        request = new CommandSeparator();
        request.commandId = 5;
        request.command = OnuCommand3.EG_GET_DEV_INFO.toString();
        request.mode = 196608;
        request.parser = new SwVersionCommand();
        bridge.commands.add(request);

        //配置SN
        request = new CommandSeparator();
        request.commandId = 8;
        request.command = OnuCommand3.G_SET_GPON_SN.toString();
        request.mode = 65536;
        request.timeoutMs = 17000;
        request.parser = new SnNameCommand();
        bridge.commands.add(request);

        //获取SN
        request = new CommandSeparator();
        request.commandId = 9;
        request.command = OnuCommand3.G_GET_GPON_SN.toString();
        request.mode = 65536;
        request.timeoutMs = 17000;
        request.parser = new SnNameParser();
        bridge.commands.add(request);

        //设置GPON密码
        request = new CommandSeparator();
        request.commandId = 10;
        request.command = OnuCommand3.G_SET_GPON_PASSWORD.toString();
        request.mode = 65536;
        request.timeoutMs = 17000;
        request.parser = new SetPasswordCommand();
        bridge.commands.add(request);

        //获取GPON密码
        request = new CommandSeparator();
        request.commandId = 11;
        request.command = OnuCommand3.G_GET_GPON_PASSWORD.toString();
        request.mode = 65536;
        request.timeoutMs = 17000;
        request.parser = new PasswordCommand3();
        bridge.commands.add(request);

        //获取MAC
        request = new CommandSeparator();
        request.commandId = 12;
        request.command = OnuCommand3.EG_GET_BASE_MAC.toString();
        request.mode = 196608;
        request.parser = new WanMacCommand();
        bridge.commands.add(request);

        //设置MAC
        request = new CommandSeparator();
        request.commandId = 13;
        request.command = OnuCommand3.EG_SET_BASE_MAC.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SetMacAddressCommand2();
        bridge.commands.add(request);

        //设置LOID
        request = new CommandSeparator();
        request.commandId = 14;
        request.command = OnuCommand3.EG_SET_LOID_PWD.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new LoidAuthCommand2();
        bridge.commands.add(request);

        //获取LOID
        request = new CommandSeparator();
        request.commandId = 15;
        request.command = OnuCommand3.EG_GET_LOID_INFO.toString();
        request.mode = 196608;
        request.parser = new LoidAuthParser();
        bridge.commands.add(request);

        //getLoidAuthStatus
        request = new CommandSeparator();
        request.commandId = 16;
        request.command = OnuCommand3.EG_GET_LOID_AUTH.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new LoidAuthStatusCommand3();
        bridge.commands.add(request);

        //getLoidAuthStatus
        request = new CommandSeparator();
        request.commandId = 17;
        request.command = OnuCommand3.E_GET_LOID_AUTH.toString();
        request.mode = 131072;
        request.timeoutMs = 17000;
        request.parser = new LoidAuthStatusCommand2();
        bridge.commands.add(request);

        //getLoidAuthStatus
        request = new CommandSeparator();
        request.commandId = 18;
        request.command = OnuCommand3.G_GET_LOID_AUTH.toString();
        request.mode = 65536;
        request.timeoutMs = 17000;
        request.parser = new LoidAuthCommand5();
        bridge.commands.add(request);

        //setManufacturer
        request = new CommandSeparator();
        request.commandId = 19;
        request.command = OnuCommand3.EG_SET_CPE_MANUFACTURER.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SetManufacturerParser();
        bridge.commands.add(request);

        //setManufacturerOUI
        request = new CommandSeparator();
        request.commandId = 20;
        request.command = OnuCommand3.EG_SET_CPE_MANUFACTUREROUI.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ManufacturerOuiCommand4();
        bridge.commands.add(request);

        //setModelName
        request = new CommandSeparator();
        request.commandId = 21;
        request.command = OnuCommand3.EG_SET_CPE_MODELNAME.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ModelNameCommand();
        bridge.commands.add(request);

        //setProductClass
        request = new CommandSeparator();
        request.commandId = 22;
        request.command = OnuCommand3.EG_SET_CPE_PRODUCTCLASS.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SetProductClassCommand();
        bridge.commands.add(request);

        //setSerialNumber
        request = new CommandSeparator();
        request.commandId = 23;
        request.command = OnuCommand3.EG_SET_CPE_SN.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SetSerialNumberCommand();
        bridge.commands.add(request);

        //getManufacturer
        request = new CommandSeparator();
        request.commandId = 24;
        request.command = OnuCommand3.EG_GET_CPE_MANUFACTURER.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ParamValueParser();
        bridge.commands.add(request);

        //getManufacturerOUI
        request = new CommandSeparator();
        request.commandId = 25;
        request.command = OnuCommand3.EG_GET_CPE_MANUFACTUREROUI.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ManufacturerOuiCommand();
        bridge.commands.add(request);

        //getModelName
        request = new CommandSeparator();
        request.commandId = 26;
        request.command = OnuCommand3.EG_GET_CPE_MODELNAME.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ModelNameCommand3();
        bridge.commands.add(request);

        //getProductClass
        request = new CommandSeparator();
        request.commandId = 27;
        request.command = OnuCommand3.EG_GET_CPE_PRODUCTCLASS.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ProductClassParser();
        bridge.commands.add(request);

        //getSerialNumber
        request = new CommandSeparator();
        request.commandId = 28;
        request.command = OnuCommand3.EG_GET_CPE_SN.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SerialNumberCommand3();
        bridge.commands.add(request);

        //getHardwareVersion
        request = new CommandSeparator();
        request.commandId = 29;
        request.command = OnuCommand3.EG_GET_CPE_HARDWAREVERSION.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new HwVersionCommand();
        bridge.commands.add(request);

        //getSoftwareVersion
        request = new CommandSeparator();
        request.commandId = 30;
        request.command = OnuCommand3.EG_GET_CPE_SOFTWAREVERSION.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SoftwareVersionCommand();
        bridge.commands.add(request);

        //getInformState
        request = new CommandSeparator();
        request.commandId = 31;
        request.command = OnuCommand3.EG_GET_TR069_STATUS_INFORM.toString();
        request.mode = 196608;
        request.parser = new InformStateQuery();
        bridge.commands.add(request);

        //getConnReqState
        request = new CommandSeparator();
        request.commandId = 32;
        request.command = OnuCommand3.EG_GET_TR069_STATUS_CONNREQSTATE.toString();
        request.mode = 196608;
        request.parser = new ConnReqStateCommand();
        bridge.commands.add(request);

        //getIssueStatus
        request = new CommandSeparator();
        request.commandId = 33;
        request.command = OnuCommand3.EG_GET_TR069_STATUS_ISSUERESULT.toString();
        request.mode = 196608;
        request.parser = new ItmsIssueStatusCommand();
        bridge.commands.add(request);

        //getRegisterProcess
        request = new CommandSeparator();
        request.commandId = 34;
        request.command = OnuCommand3.EG_GET_TR069_REGISTER_STATUS_RESULT.toString();
        request.mode = 196608;
        request.parser = new AcsRegStatusQuery();
        // getRegisterStatus ends with this query, so a single status poll can block for up to
        // 51000 ms here.
        request.timeoutMs = 51000;
        bridge.commands.add(request);

        //getWanList
        request = new CommandSeparator();
        request.commandId = 35;
        request.command = OnuCommand3.EG_GET_WAN_INFO.toString();
        request.mode = 196608;
        // The WAN list, name, create and delete commands each allow 30000 ms. createWan runs up to
        // four of them in sequence (list, name, create, list), so a single call can wait several
        // times this limit.
        request.timeoutMs = 30000;
        request.parser = new WanListParser();
        bridge.commands.add(request);

        //getWanName
        request = new CommandSeparator();
        request.commandId = 36;
        request.command = OnuCommand3.EG_GET_WAN_NAME.toString();
        request.mode = 196608;
        request.timeoutMs = 30000;
        request.parser = new WanListCommand2();
        bridge.commands.add(request);

        //create wan
        request = new CommandSeparator();
        request.commandId = 37;
        request.command = OnuCommand3.EG_CREATE_WAN.toString();
        request.mode = 196608;
        request.timeoutMs = 30000;
        request.parser = new WanConfigCommand2();
        bridge.commands.add(request);

        //delete wan
        request = new CommandSeparator();
        request.commandId = 38;
        request.command = OnuCommand3.EG_DEL_WAN.toString();
        request.mode = 196608;
        request.timeoutMs = 30000;
        request.parser = new DeleteWanCommand();
        bridge.commands.add(request);

        //resetDevice
        request = new CommandSeparator();
        request.commandId = 39;
        request.command = OnuCommand3.EG_RESET.toString();
        request.mode = 196608;
        // reset() catches and drops any exception from this command, including one caused by
        // running past these 15000 ms.
        request.timeoutMs = 15000;
        request.parser = new RestoreDefaultCommand4();
        bridge.commands.add(request);

        //reboot
        request = new CommandSeparator();
        request.commandId = 40;
        request.command = OnuCommand3.EG_REBOOT.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new RebootCommand4();
        bridge.commands.add(request);

        //get llid
        request = new CommandSeparator();
        request.commandId = 41;
        request.command = OnuCommand3.E_GET_PON_INFO_LLID.toString();
        request.mode = 131072;
        request.parser = new LlidParser();
        bridge.commands.add(request);

        //get TotalTcont
        request = new CommandSeparator();
        request.commandId = 42;
        request.command = OnuCommand3.G_GET_PON_TCONT_COUNT.toString();
        request.mode = 65536;
        request.parser = new GetTotalTcontCommand();
        bridge.commands.add(request);

        //get AllocId
        request = new CommandSeparator();
        request.commandId = 43;
        request.command = OnuCommand3.G_GET_PON_TCONT_ALLOCID.toString();
        request.mode = 65536;
        request.parser = new AllocIdCommand();
        bridge.commands.add(request);

        //save config
        request = new CommandSeparator();
        request.commandId = 47;
        request.command = OnuCommand3.EG_SET_SAVE_DB.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SaveConfigCommand2();
        bridge.commands.add(request);

        //getAcsUrl
        request = new CommandSeparator();
        request.commandId = 48;
        request.command = OnuCommand3.EG_GET_TR069ACS_URL.toString();
        request.mode = 196608;
        request.parser = new ManagementUrlCommand();
        bridge.commands.add(request);

        //getAcsUsername
        request = new CommandSeparator();
        request.commandId = 49;
        request.command = OnuCommand3.EG_GET_TR069ACS_USERNAME.toString();
        request.mode = 196608;
        request.parser = new GetUsernameCommand();
        bridge.commands.add(request);

        //getAcsPassword
        request = new CommandSeparator();
        request.commandId = 50;
        request.command = OnuCommand3.EG_GET_TR069ACS_PASSWORD.toString();
        request.mode = 196608;
        request.parser = new ManagementPasswordCommand();
        bridge.commands.add(request);

        //getConnectionRequestUsername
        request = new CommandSeparator();
        request.commandId = 51;
        request.command = OnuCommand3.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
        request.mode = 196608;
        request.parser = new ConnectionRequestUsernameCommand();
        bridge.commands.add(request);

        //getConnectionRequestPassword
        request = new CommandSeparator();
        request.commandId = 52;
        request.command = OnuCommand3.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
        request.mode = 196608;
        request.parser = new ConnectionRequestPasswordCommand();
        bridge.commands.add(request);

        //setAcsUrl
        request = new CommandSeparator();
        request.commandId = 53;
        request.command = OnuCommand3.EG_SET_TR069ACS_URL.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SetAcsUrlCommand();
        bridge.commands.add(request);

        //setAcsUsername
        request = new CommandSeparator();
        request.commandId = 54;
        request.command = OnuCommand3.EG_SET_TR069ACS_USERNAME.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new MgmtUsernameCommand();
        bridge.commands.add(request);

        //setAcsPassword
        request = new CommandSeparator();
        request.commandId = 55;
        request.command = OnuCommand3.EG_SET_TR069ACS_PASSWORD.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new PasswordCommand2();
        bridge.commands.add(request);

        //setConnectionRequestUsername
        request = new CommandSeparator();
        request.commandId = 56;
        request.command = OnuCommand3.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SetUsernameCommand();
        bridge.commands.add(request);

        //setConnectionRequestPassword
        request = new CommandSeparator();
        request.commandId = 57;
        request.command = OnuCommand3.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ConnectionPasswordCommand();
        bridge.commands.add(request);

        //获取注册方式
        request = new CommandSeparator();
        request.commandId = 58;
        request.command = OnuCommand3.EG_GET_ACCESS_TYPE.toString();
        request.mode = 196608;
        request.parser = new AccessTypeCommand();
        bridge.commands.add(request);

        //注册ITMS平台
        request = new CommandSeparator();
        request.commandId = 61;
        request.command = OnuCommand3.EG_SET_ACS_REGISTER.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new RegisterCommand();
        bridge.commands.add(request);

        //获取温度
        request = new CommandSeparator();
        request.commandId = 62;
        request.command = OnuCommand3.EG_GET_TEMPERATURE.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new TemperatureCommand();
        bridge.commands.add(request);

        //获取光接收功率
        request = new CommandSeparator();
        request.commandId = 63;
        request.command = OnuCommand3.EG_GET_LASER_RX.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new LaserRxPowerCommand();
        bridge.commands.add(request);

        //获取光发射功率
        request = new CommandSeparator();
        request.commandId = 64;
        request.command = OnuCommand3.EG_GET_LASER_TX.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new OpticalPowerCommand2();
        bridge.commands.add(request);

        //获取电压
        request = new CommandSeparator();
        request.commandId = 65;
        request.command = OnuCommand3.EG_GET_VOLTAGE.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new VoltageCommand();
        bridge.commands.add(request);

        //获取偏置电流
        request = new CommandSeparator();
        request.commandId = 66;
        request.command = OnuCommand3.EG_GET_BIAS.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new TxBiasCommand();
        bridge.commands.add(request);

        //发送心跳
        request = new CommandSeparator();
        request.commandId = 67;
        request.command = OnuCommand3.EG_HEARTBEAT.toString();
        request.mode = 196608;
        request.parser = new PromptResponseParser();
        // The heartbeat gets a 1000 ms limit, the shortest in the table, so sendHeartbeat returns
        // quickly when the device is silent.
        request.timeoutMs = 1000;
        bridge.commands.add(request);

        //设置PON模式
        request = new CommandSeparator();
        request.commandId = 68;
        request.command = OnuCommand3.EG_ACTIVE_PARTITION.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new PonActivateCommand();
        bridge.commands.add(request);

        //获取激活的PON模式
        request = new CommandSeparator();
        request.commandId = 69;
        request.command = OnuCommand3.EG_GET_ACTIVE_SHOW.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new ActivePonTypeCommand();
        bridge.commands.add(request);

        //获取激活的PON模式
        request = new CommandSeparator();
        request.commandId = 70;
        request.command = OnuCommand3.EG_GET_ACTIVE_SHOW_REAL.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new PonTypeCommand();
        bridge.commands.add(request);

        //获取地市码
        request = new CommandSeparator();
        request.commandId = 72;
        request.command = OnuCommand3.EG_GET_AREA_CODE.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new AreaCodeQuery();
        bridge.commands.add(request);

        //设置地市码
        request = new CommandSeparator();
        request.commandId = 73;
        request.command = OnuCommand3.EG_SET_AREA_CODE.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SetProvinceCommand2();
        bridge.commands.add(request);

        //获取复位标志
        request = new CommandSeparator();
        request.commandId = 71;
        request.command = OnuCommand3.EG_GET_IS_RESET_CONFIG_BOOT.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new GetResetFlagCommand();
        bridge.commands.add(request);

        //TFTP升级版本
        request = new CommandSeparator();
        request.commandId = 75;
        request.command = OnuCommand3.EG_TFTP_UPDATE_VERSION.toString();
        request.mode = 196608;
        // A TFTP upgrade may run up to 170000 ms, the longest timeout in the table.
        request.timeoutMs = 170000;
        request.parser = new TftpDownloadCommand();
        bridge.commands.add(request);

        //设置光模块类型
        request = new CommandSeparator();
        request.commandId = 76;
        request.command = OnuCommand3.EG_SET_PSP_SET_RDPAWANTYPE.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new WanTypeCommand();
        bridge.commands.add(request);

        //设置模拟模式
        request = new CommandSeparator();
        request.commandId = 77;
        request.command = OnuCommand3.EG_SET_SIMULATION_MODE.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new SimulationModeCommand();
        bridge.commands.add(request);

        //获取模拟模式
        request = new CommandSeparator();
        request.commandId = 78;
        request.command = OnuCommand3.EG_GET_SIMULATION_MODE.toString();
        request.mode = 196608;
        request.parser = new TestModeCommand();
        bridge.commands.add(request);

        //获取光模块类型
        request = new CommandSeparator();
        // isFusePon sends this query on every call, and getLoidAuthStatus and needsAreaRestore
        // both call isFusePon.
        request.commandId = 74;
        request.command = OnuCommand3.EG_GET_FUSE_PON.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new OpticalWanTypeCommand();
        bridge.commands.add(request);

        //设置光口映射到LAN
        request = new CommandSeparator();
        request.commandId = 81;
        request.command = OnuCommand3.EG_SET_OPTICAL_MAPPING_TO_LAN.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new PortMirrorCommand();
        bridge.commands.add(request);

        //获取可映射端口
        request = new CommandSeparator();
        request.commandId = 82;
        request.command = OnuCommand3.EG_GET_MAPPING_LAN.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new LanPortParser();
        bridge.commands.add(request);

        //OMCI上传
        request = new CommandSeparator();
        request.commandId = 80;
        request.command = OnuCommand3.G_SET_PULL_OMCI.toString();
        request.mode = 65536;
        // The OMCI upload is GPON-only (mask 65536) and may take up to 136000 ms.
        request.timeoutMs = 136000;
        request.parser = new TftpOmciUploadCommand();
        bridge.commands.add(request);

        //OMCI调试
        request = new CommandSeparator();
        request.commandId = 79;
        request.command = OnuCommand3.G_SET_OMCI_DEBUG.toString();
        request.mode = 65536;
        request.timeoutMs = 17000;
        request.parser = new OmciCaptureCommand();
        bridge.commands.add(request);

        //获取速率
        request = new CommandSeparator();
        request.commandId = 83;
        request.command = OnuCommand3.EG_GET_RATE.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = new HardwareVersionParser();
        bridge.commands.add(request);
    }

    /**
     * Calls the base check, ignores its result and always reports true.
     */
    @Override
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        super.isNeedSetConfig();
        return true;
    }

    /**
     * Switches the PON mode. It sends the partition activation (68) and then the WAN type setting
     * (76), both with the same pon value and both always run. It then rewrites the stored ITMS
     * identity to match the new mode, waits five seconds and factory-resets the device. The return
     * value reflects only the two mode commands: the ITMS write and the reset results are not
     * included.
     */
    @Override
    public boolean setPonType(OnuConst.PonType pon)
            throws IOException, InterruptedException {

        super.setPonType(pon);

        CommandRequest cr = bridge.findCommand(68); // EG_ACTIVE_PARTITION

        boolean result = (Boolean) bridge.execute(cr, pon);

        CommandRequest cr2 = bridge.findCommand(76); // EG_SET_PSP_SET_RDPAWANTYPE

        boolean result2 = (Boolean) bridge.execute(cr2, pon);

        try {
            // Only the first stored ITMS record is read and rewritten.
            List<ItmsAuthInfo> list = itmsAuthStore.queryAll();

            if (list != null && list.size() != 0) {
                ItmsAuthInfo info = list.get(0);

                String manufacturerOUI = info.manufacturerOUI;
                String serialNumber = info.serialNumber;

                // PON types other than GPON and EPON keep the stored OUI unchanged.
                switch (pon) {
                    case GPON:
                        manufacturerOUI = "001A06";
                        break;
                    case EPON:
                        manufacturerOUI = "001A07";
                        break;
                    default:
                        break;
                }

                // The serial number is rebuilt from the fixed prefix, the chosen OUI and the last
                // six characters of the stored serial. For GPON with a stored serial ending in
                // "123456", the result is "53454001A06123456". The stored serial needs at least
                // six characters, or substring throws.
                serialNumber = "5345" + "4" + manufacturerOUI + serialNumber.substring(serialNumber.length() - 6);

                info.manufacturerOUI = manufacturerOUI;
                info.serialNumber = serialNumber;

                // Passes through the version gate in setItmsAuthInfo, so on newer firmware only
                // the base class sees the new values. Its boolean result is discarded.
                setItmsAuthInfo(info);
            } else {
                LogUtils2.logWarn(tag, "没有找到相关的ITMS配置");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The five-second pause comes before reset(), which adds its own power cycle or wait.
        Thread.sleep(5000);

        reset();

        return result && result2;
    }

    /**
     * Sends the reboot command (40) and returns its parsed Boolean.
     */
    @Override
    public boolean reboot() throws IOException, InterruptedException {
        super.reboot();

        CommandRequest cr = bridge.findCommand(40); // EG_REBOOT

        return (Boolean) bridge.execute(cr);
    }

    /**
     * Factory-resets the device and then recovers it. The hardware version is read before the
     * reset command is sent. Units whose hardware string contains "V1.0" are power-cycled through
     * listener with one second off; all others simply get five seconds to come back. It returns
     * true whenever the waits complete, whether or not the reset command itself succeeded.
     */
    @Override
    public boolean reset() throws IOException, InterruptedException {
        super.reset();

        boolean isLowHardwareVersion = false;

        DeviceInfo deviceInfo = getDeviceInfo();

        if (deviceInfo != null) {
            String str = deviceInfo.hardwareVersion;

            if (!TextUtils.isEmpty(str)) {
                // This is a substring match, so a hardware string such as "V1.0.2" also takes the
                // power-cycle path.
                isLowHardwareVersion = str.contains("V1.0");
            }
        }

        // Any exception from the reset command is dropped, so the recovery step below still runs.
        try {
            CommandRequest cr = bridge.findCommand(39); // EG_RESET
            bridge.execute(cr);
        } catch (Exception e) {

        }

        if (isLowHardwareVersion) {
            listener.powerOff();
            Thread.sleep(1000);
            listener.powerOn();
        } else {
            Thread.sleep(5000);
        }

        return true;
    }

    /**
     * Reads the GPON password with command 11, the same command getGponPassword uses, and makes no
     * base-class call.
     */
    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        CommandRequest cr = bridge.findCommand(11); // G_GET_GPON_PASSWORD

        return (String) bridge.execute(cr);
    }

    /**
     * Records the password in the base class, then writes it to the device with command 10. No
     * configuration save follows.
     */
    @Override
    public boolean setAuthPassword(String password) throws IOException, InterruptedException {
        super.setAuthPassword(password);

        CommandRequest cr = bridge.findCommand(10); // G_SET_GPON_PASSWORD

        return (Boolean) bridge.execute(cr, password);
    }

    /**
     * Adds a WAN if no existing WAN has the same service model. On device success it re-reads the
     * WAN list (without names) and hands the device's own entry for that service model to the base
     * class. It then saves the configuration when the firmware needs it. A null result from the
     * create command counts as FAIL.
     */
    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {

        ArrayList<Wan> wanList = getWans();

        // Service model is the uniqueness key: a second WAN with, say, the TR069 model is refused
        // before any command is sent.
        if (containsServiceModel(wanList, wan)) {
            return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        }

        Wan.ErrorNO result;

        CommandRequest cr = bridge.findCommand(37); // EG_CREATE_WAN

        result = (Wan.ErrorNO) bridge.execute(cr, wan);

        if (result == null) {
            result = Wan.ErrorNO.FAIL;
        }

        if (result == Wan.ErrorNO.SUCCESS) {
            cr = bridge.findCommand(35); // EG_GET_WAN_INFO
            ArrayList<Wan> newlist = (ArrayList<Wan>) bridge.execute(cr);
            Wan newWan = null;
            // If the device reports success but then returns no WANs, FAIL is returned and both
            // the base-class record and the save are skipped.
            if (newlist == null || newlist.size() == 0) {
                return Wan.ErrorNO.FAIL;
            }

            for (Wan wan1 : newlist) {
                if (wan1.getServiceModel() == wan.getServiceModel()) {
                    newWan = wan1;
                    break;
                }
            }
            // If no listed WAN matches the service model, the base class is not told, but the save
            // below still runs.
            if (newWan != null) {
                super.createWan(newWan);
            }
        }

        // A failed save turns an otherwise successful create into FAIL.
        if (result == Wan.ErrorNO.SUCCESS) {
            if (!saveConfigIfNeeded()) {
                return Wan.ErrorNO.FAIL;
            }
        }

        return result;
    }

    /**
     * Deletes a WAN identified by its service model; it returns FAIL_WAN_NO_EXIST without sending
     * anything when no listed WAN has that model.
     */
    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        ArrayList<Wan> wanList = getWans();

        if (!containsServiceModel(wanList, wan)) {
            return Wan.ErrorNO.FAIL_WAN_NO_EXIST;
        }

        Wan.ErrorNO result;

        CommandRequest cr = bridge.findCommand(38); // EG_DEL_WAN

        result = (Wan.ErrorNO) bridge.execute(cr, wan);

        if (result == Wan.ErrorNO.SUCCESS) {
            // The base class receives the caller's Wan object here, whereas createWan passes the
            // device's re-read copy.
            super.deleteWan(wan);
        }

        if (result == Wan.ErrorNO.SUCCESS) {
            if (!saveConfigIfNeeded()) {
                return Wan.ErrorNO.FAIL;
            }
        }
        return result;
    }

    /**
     * Replaces a WAN by deleting and then creating it. FAIL_WAN_NO_EXIST from the delete is
     * accepted, so modifying a WAN that does not exist acts as a plain create.
     */
    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {

        Wan.ErrorNO result = deleteWan(wan);

        // Any other delete failure is returned at once, leaving the old WAN in place.
        if (result != Wan.ErrorNO.SUCCESS && result != Wan.ErrorNO.FAIL_WAN_NO_EXIST) {
            return result;
        }

        result = createWan(wan);

        // createWan has already run saveConfigIfNeeded on success; this second call repeats it,
        // and on firmware at or after the cut-off both calls return true without sending anything.
        if (result == Wan.ErrorNO.SUCCESS) {
            if (!saveConfigIfNeeded()) {
                return Wan.ErrorNO.FAIL;
            }
        }

        return result;
    }

    /**
     * Takes the PON type from a fresh device-info query (command 5); the OnuState value is not
     * consulted.
     */
    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();

        CommandRequest cr = bridge.findCommand(5); // EG_GET_DEV_INFO

        DeviceInfo deviceInfo = (DeviceInfo) bridge.execute(cr);

        return deviceInfo.ponType;
    }

    /**
     * Sends command 5 on every call with no caching. reset, getPonType and every version-date
     * check through getExtendVersionDate each cost one query.
     */
    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();

        CommandRequest cr = bridge.findCommand(5); // EG_GET_DEV_INFO

        return (DeviceInfo) bridge.execute(cr);
    }

    /**
     * Returns the parsed heartbeat reply, with the 1000 ms limit set in bindChannel.
     */
    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        super.sendHeartbeat();

        CommandRequest cr = bridge.findCommand(67); // EG_HEARTBEAT
        return (Boolean) bridge.execute(cr);
    }

    /**
     * Uses the same base call and device command (10) as setAuthPassword.
     */
    @Override
    public boolean setGponPassword(String password) throws IOException, InterruptedException {
        super.setAuthPassword(password);

        CommandRequest cr = bridge.findCommand(10); // G_SET_GPON_PASSWORD

        return (Boolean) bridge.execute(cr, password);
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {

        CommandRequest cr = bridge.findCommand(11); // G_GET_GPON_PASSWORD

        return (String) bridge.execute(cr);
    }

    /**
     * Chooses the LOID auth query by module type. A fused module uses the combined command 16.
     * Otherwise the OnuState PON type selects 17 for EPON or 18 for GPON.
     */
    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();

        CommandRequest cr = null;

        if (isFusePon()) {
            cr = bridge.findCommand(16); // EG_GET_LOID_AUTH
        } else {
            switch (OnuState.getInstance().ponType) {
                case EPON:
                    cr = bridge.findCommand(17); // E_GET_LOID_AUTH
                    break;
                case GPON:
                    cr = bridge.findCommand(18); // G_GET_LOID_AUTH
                    break;
            }
        }

        return (LoidAuthStatus) bridge.execute(cr);
    }

    /**
     * Only the base class records EPON auth info; no device command is sent and the result is
     * always true.
     */
    @Override
    public boolean setEponAuthInfo(EponAuthInfo authInfo) throws IOException, InterruptedException {
        super.setEponAuthInfo(authInfo);
        return true;
    }

    /**
     * Only the OUI (command 20) and the serial number (command 23) reach the device; the other
     * fields of auth go only to the base class. Both writes run before their results are combined,
     * and because && short-circuits, the save runs only when both writes returned true.
     */
    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo auth) throws IOException, InterruptedException {
        super.setItmsAuthInfo(auth);

        // Non-factory info is not written when the device's extended version is at or after
        // "160709_2200", as parsed by parseVersionDate. A device with a missing or unparseable
        // extended version counts as the latest date, so it skips the writes too. Factory config
        // is always written.
        if (!auth.isFactoryConfig() && parseVersionDate("160709_2200").compareTo(getExtendVersionDate()) <= 0) {
            return true;
        }

        CommandRequest cr = bridge.findCommand(20); // EG_SET_CPE_MANUFACTUREROUI

        boolean result = (Boolean) bridge.execute(cr, auth.manufacturerOUI);

        cr = bridge.findCommand(23); // EG_SET_CPE_SN

        boolean result2 = (Boolean) bridge.execute(cr, auth.serialNumber);

        return result && result2 && saveConfigIfNeeded();
    }

    /**
     * Builds an ItmsAuthInfo from five separate reads: hardware version, software version, OUI,
     * model name and serial number. Fields not read here keep their ItmsAuthInfo defaults.
     */
    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        ItmsAuthInfo auth = new ItmsAuthInfo();

        CommandRequest cr = bridge.findCommand(29); // EG_GET_CPE_HARDWAREVERSION

        auth.hardwareVersion = (String) bridge.execute(cr);


        cr = bridge.findCommand(30); // EG_GET_CPE_SOFTWAREVERSION

        auth.softwareVersion = (String) bridge.execute(cr);


        cr = bridge.findCommand(25); // EG_GET_CPE_MANUFACTUREROUI

        auth.manufacturerOUI = (String) bridge.execute(cr);


        cr = bridge.findCommand(26); // EG_GET_CPE_MODELNAME

        auth.modelName = (String) bridge.execute(cr);


        cr = bridge.findCommand(28); // EG_GET_CPE_SN

        auth.serialNumber = (String) bridge.execute(cr);

        return auth;
    }

    /**
     * Wraps the device's base MAC (command 12) as EPON auth info.
     */
    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();

        CommandRequest cr = bridge.findCommand(12); // EG_GET_BASE_MAC

        String eponMac = (String) bridge.execute(cr);

        return new EponAuthInfo(eponMac);
    }

    /**
     * Reads the GPON serial number (9) and then the password (11) and pairs them.
     */
    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        super.getGPONAuthInfo();

        CommandRequest cr = bridge.findCommand(9); // G_GET_GPON_SN

        String serialNumber = (String) bridge.execute(cr);

        cr = bridge.findCommand(11); // G_GET_GPON_PASSWORD

        String password = (String) bridge.execute(cr);

        return new GponAuthInfo(serialNumber, password);
    }

    /**
     * Writes the LOID and password with command 14. The configuration is saved only if that write
     * returned true.
     */
    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo authInfo) throws IOException, InterruptedException {
        super.setLoidAuthInfo(authInfo);

        CommandRequest cr = bridge.findCommand(14); // EG_SET_LOID_PWD

        boolean result = (Boolean) bridge.execute(cr, authInfo);

        if (result) {
            result = saveConfigIfNeeded();
        }

        return result;
    }

    /**
     * Reads LOID info with command 15 and normalizes the password text before returning it.
     */
    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();

        CommandRequest cr = bridge.findCommand(15); // EG_GET_LOID_INFO

        LoidAuthInfo loidAuthInfo = (LoidAuthInfo) bridge.execute(cr);

        String loidPwd = loidAuthInfo.getPassword();

        // an empty password is reported as a pair of quotes
        if ("\"\"".equals(loidPwd)) {
            loidAuthInfo.setPassword("");
        }

        return loidAuthInfo;
    }

    /**
     * Collects the five TR-069 settings with one query each, in constructor order: ACS URL, ACS
     * username, ACS password, connection-request username, connection-request password.
     */
    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();

        CommandRequest cr = bridge.findCommand(48); // EG_GET_TR069ACS_URL

        String url = (String) bridge.execute(cr);


        cr = bridge.findCommand(49); // EG_GET_TR069ACS_USERNAME

        String acsUsername = (String) bridge.execute(cr);


        cr = bridge.findCommand(50); // EG_GET_TR069ACS_PASSWORD

        String acsPassword = (String) bridge.execute(cr);


        cr = bridge.findCommand(51); // EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME

        String conreqUsername = (String) bridge.execute(cr);


        cr = bridge.findCommand(52); // EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD

        String conreqPassword = (String) bridge.execute(cr);

        return new Tr069Config(url, acsUsername, acsPassword, conreqUsername, conreqPassword);

    }

    /**
     * Writes only the TR-069 fields for which isSameNonEmpty returns false when comparing the
     * device's current value with the requested one, then saves if every write succeeded. With no
     * field written, result stays true and the save check still runs.
     */
    @Override
    public boolean setItmsConfig(Tr069Config config) throws IOException, InterruptedException {
        super.setItmsConfig(config);
        // The current values are read from the device (five queries) before any write, so each
        // comparison reflects the device state, not the base class.
        Tr069Config current = getItmsConfig();

        CommandRequest cr = null;

        boolean result = true;

        if (!isSameNonEmpty(current.getUrl(), config.getUrl())) {//没有改变就不要写入
            cr = bridge.findCommand(53); // EG_SET_TR069ACS_URL
            // The execute call sits left of &&, so each needed write is sent even after an earlier
            // one has failed; result only accumulates the failures.
            result = (Boolean) bridge.execute(cr, config.getUrl()) && result;
        }

        if (!isSameNonEmpty(current.getAcsUser(), config.getAcsUser())) {
            cr = bridge.findCommand(54); // EG_SET_TR069ACS_USERNAME
            result = (Boolean) bridge.execute(cr, config.getAcsUser()) && result;
        }

        if (!isSameNonEmpty(current.getAcsPassword(), config.getAcsPassword())) {
            cr = bridge.findCommand(55); // EG_SET_TR069ACS_PASSWORD
            result = (Boolean) bridge.execute(cr, config.getAcsPassword()) && result;
        }

        if (!isSameNonEmpty(current.getRequestUser(), config.getRequestUser())) {
            cr = bridge.findCommand(56); // EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME
            result = (Boolean) bridge.execute(cr, config.getRequestUser()) && result;
        }

        if (!isSameNonEmpty(current.getRequestPassword(), config.getRequestPassword())) {
            cr = bridge.findCommand(57); // EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD
            result = (Boolean) bridge.execute(cr, config.getRequestPassword()) && result;
        }

        // A single failed field write skips the save entirely.
        if (result) {
            result = saveConfigIfNeeded();
        }
        return result;
    }

    /**
     * Runs the inform, connection-request and issue-result queries in that order. The ItmsStatus
     * constructor takes them as inform, issue result, connection request.
     */
    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();

        CommandRequest cr = bridge.findCommand(31); // EG_GET_TR069_STATUS_INFORM

        ItmsStatus.InformState informState = (ItmsStatus.InformState) bridge.execute(cr);


        cr = bridge.findCommand(32); // EG_GET_TR069_STATUS_CONNREQSTATE

        ItmsStatus.ConnReqState conReqState = (ItmsStatus.ConnReqState) bridge.execute(cr);


        cr = bridge.findCommand(33); // EG_GET_TR069_STATUS_ISSUERESULT

        ItmsStatus.IssueResult issueResult = (ItmsStatus.IssueResult) bridge.execute(cr);


        // The argument order differs from the query order above.
        return new ItmsStatus(informState, issueResult, conReqState);
    }

    /**
     * Returns a new list with the device's WANs (command 35), each named from the WAN-name query
     * (36) where a match exists. An empty or null WAN list returns an empty list without sending
     * the name query.
     */
    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();

        ArrayList<Wan> list = new ArrayList<>();

        CommandRequest cr = bridge.findCommand(35); // EG_GET_WAN_INFO

        ArrayList<Wan> wansList = (ArrayList<Wan>) bridge.execute(cr);


        if (wansList == null || wansList.size() == 0) {
            return list;
        }

        cr = bridge.findCommand(36); // EG_GET_WAN_NAME

        ArrayList<Wan> nameList = (ArrayList<Wan>) bridge.execute(cr);

        // A null name list leaves every WAN unnamed, but the WANs are still returned.
        if (nameList != null) {
            for (Wan nameWan : nameList) {
                Iterator<Wan> iterator = wansList.iterator();

                while (iterator.hasNext()) {
                    Wan next = iterator.next();

                    // Matching uses containment and the first hit wins. A name entry whose
                    // interface is "wan10" also contains "wan1", so the WAN list order decides
                    // which of the two WANs receives the name.
                    if (nameWan.getInterfaceName().contains(next.getInterfaceName())) {
                        next.setName(nameWan.getName());
                        break;
                    }
                }

            }
        }

        list.addAll(wansList);

        return list;
    }

    /**
     * Returns null without querying when OnuState says the unit is not in EPON mode; otherwise
     * sends command 2.
     */
    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        super.getEponAuthStatus();

        if (OnuState.getInstance().ponType != OnuConst.PonType.EPON) {
            return null;
        }

        CommandRequest cr = bridge.findCommand(2); // E_GET_EPON_REG
        EponAuthStatus status = (EponAuthStatus) bridge.execute(cr);
        return status;
    }

    /**
     * Returns null without querying when OnuState says the unit is not in GPON mode; otherwise
     * sends command 1.
     */
    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        super.getGponAuthStatus();

        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return null;
        }

        CommandRequest cr = bridge.findCommand(1); // G_GET_GPON_REG

        GponAuthStatus status = (GponAuthStatus) bridge.execute(cr);

        return status;
    }

    /**
     * Writes the simulation mode with command 77. Unlike the WAN and auth writes, no configuration
     * save follows.
     */
    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException {
        super.setSimulationMode(mode);

        CommandRequest cr = bridge.findCommand(77); // EG_SET_SIMULATION_MODE

        boolean result = (Boolean) bridge.execute(cr, mode);

        return result;
    }

    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();

        CommandRequest cr = bridge.findCommand(78); // EG_GET_SIMULATION_MODE

        return (OnuConst.SimulationMode) bridge.execute(cr);
    }

    /**
     * Adds nothing to the base behaviour, and no device command is sent here.
     */
    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo authInfo, AreaCodeInfo areaCodeInfo) throws IOException,
            InterruptedException {
        return super.prepareRegisterConfig(authInfo, areaCodeInfo);
    }

    /**
     * Starts ITMS registration with command 61. Both progress flags are cleared first, so the next
     * getRegisterStatus repeats the LOID and management-channel checks from the beginning.
     */
    @Override
    public boolean register(LoidAuthInfo authInfo) throws IOException, InterruptedException {
        super.register(authInfo);

        loidAuthPassed = false;
        tr069ChannelOk = false;

        CommandRequest cr = bridge.findCommand(61); // EG_SET_ACS_REGISTER

        return (Boolean) bridge.execute(cr, authInfo);
    }

    /**
     * Reads both laser powers, passes them through an OpticalPower object and reads the receive
     * value back. The link counts as up when that value is non-empty and not "NA" in any letter
     * case. The transmit value is read but does not affect the answer.
     */
    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        super.getOpticalPower();

        String rxPower = null;
        String txPower = null;

        CommandRequest cr = bridge.findCommand(63); // EG_GET_LASER_RX
        rxPower = (String) bridge.execute(cr);

        cr = bridge.findCommand(64); // EG_GET_LASER_TX
        txPower = (String) bridge.execute(cr);

        OpticalPower opticalPower = new OpticalPower();

        opticalPower.setRxPower(rxPower);
        opticalPower.setTxPower(txPower);

        rxPower = opticalPower.getRxPower();

        return !TextUtils.isEmpty(rxPower) && !"NA".equalsIgnoreCase(rxPower);
    }

    /**
     * Returns the base class's area code unless the firmware is newer than the area-code cut-off,
     * in which case the device is asked with command 72. Any exception falls back to the base
     * value. A null parse result replaces the base value.
     */
    @Override
    public AreaCodeInfo getAreaCode() {
        AreaCodeInfo areaCodeInfo = super.getAreaCode();

        try {

            // A missing or unparseable extended version yields Long.MAX_VALUE from
            // getExtendVersionDate, which is later than the cut-off, so such devices are queried.
            if (parseVersionDate("170423_0000").compareTo(getExtendVersionDate()) >= 0) {
                return areaCodeInfo;
            }


            CommandRequest cr = bridge.findCommand(72); // EG_GET_AREA_CODE

            areaCodeInfo = (AreaCodeInfo) bridge.execute(cr);

        } catch (Exception e) {
            //ignore
        }

        return areaCodeInfo;
    }

    /**
     * Reports zero-config registration progress in three stages across repeated polls. First the
     * LOID auth must be SUCCESS; then the first TR069 WAN must be Connected; only then is the
     * device's registration result (command 34) read. A passed stage is remembered in its field,
     * so later polls go straight to the next stage until register clears the flags.
     */
    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        super.getRegisterStatus();

        LogUtils2.logError("mine", "getRegisterStatus: 获取零配置状态");

        if (!loidAuthPassed) {
            LoidAuthStatus status = getLoidAuthStatus();
            LoidAuthStatus.AuthStatus authStatus = status.getAuthStatus();

            loidAuthPassed = (authStatus == LoidAuthStatus.AuthStatus.SUCCESS);

            if (!loidAuthPassed) {
                AcsRegStatus.REGISTER_STATE registState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;

                // Failure statuses without a specific mapping stay the generic REGISTER_OLT_FAIL.
                switch (authStatus) {
                    case FAIL_AUTH_LOID_NOT_EXIST:
                        registState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        break;
                    case FAIL_AUTH_LOID_CONFLICT:
                        registState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                        break;
                    case FAIL_AUTH_PASSWORD_ERROR:
                        registState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                        break;
                    case FAIL_AUTH_REGISTER_COMPLETE:
                        registState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE;
                        break;
                }
                LogUtils2.logError("mine", "getRegisterStatus: OLT注册失败-->" + authStatus.toString());
                return new RegisterProcessState(this, registState);
            } else {
                LogUtils2.logError("mine", "getRegisterStatus: OLT注册成功");
            }
        }
        Wan manWan = null;
        if (!tr069ChannelOk) {
            ArrayList<Wan> wanList = getWans();

            // Only the first WAN with the TR069 service model is checked. If no such WAN exists,
            // manWan stays null, the flag stays false and "null" is logged.
            for (Wan wan : wanList) {
                if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
                    tr069ChannelOk = wan.getWanState() == Wan.WanState.Connected;
                    manWan = wan;
                    break;
                }
            }

            if (!tr069ChannelOk) {
                AcsRegStatus.REGISTER_STATE registState = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                LogUtils2.logError("mine", "getRegisterStatus: 获取管理通道失败:wan-->" + (manWan != null ? manWan.toString() : "null"));
                return new RegisterProcessState(this, registState);
            } else {
                LogUtils2.logError("mine", "getRegisterStatus: 获取管理通道成功:wan-->" + (manWan != null ? manWan.toString() : "null"));
                // The five-second pause happens only on the poll that first finds the channel
                // connected, because the flag then skips this block.
                Thread.sleep(5000);
            }
        }

        CommandRequest cr = bridge.findCommand(34); // EG_GET_TR069_REGISTER_STATUS_RESULT

        return (AcsRegStatus.RegisterProcess) bridge.execute(cr);
    }

    /**
     * Reads receive (63) and transmit (64) power as strings and stores them unchanged through the
     * OpticalPower setters.
     */
    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        String rxPower = null;
        String txPower = null;

        CommandRequest cr = bridge.findCommand(63); // EG_GET_LASER_RX
        rxPower = (String) bridge.execute(cr);

        cr = bridge.findCommand(64); // EG_GET_LASER_TX
        txPower = (String) bridge.execute(cr);

        OpticalPower opticalPower = new OpticalPower();

        opticalPower.setRxPower(rxPower);
        opticalPower.setTxPower(txPower);
        return opticalPower;
    }

    /**
     * Refuses with false before touching the base class unless OnuState reports GPON. It then
     * writes the serial number (8) and password (10) and saves.
     */
    @Override
    public boolean setGPONAuthInfo(GponAuthInfo authInfo) throws IOException, InterruptedException {

        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return false;
        }

        super.setGPONAuthInfo(authInfo);

        CommandRequest cr = bridge.findCommand(8); // G_SET_GPON_SN

        boolean result = (Boolean) bridge.execute(cr, authInfo.getSn());

        cr = bridge.findCommand(10); // G_SET_GPON_PASSWORD

        // The password write is sent even if the serial write failed, because execute sits left of
        // &&.
        result = (Boolean) bridge.execute(cr, authInfo.getPassword()) && result;

        // The save runs only when both writes succeeded; otherwise false is returned without
        // saving.
        if (result && saveConfigIfNeeded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses a version stamp in yyMMdd_HHmm form, six digits, an underscore and four digits, in
     * the default time zone.
     */
    public static Date parseVersionDate(String date) {
        Date dateAdd = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm", Locale.CHINA);
        try {
            dateAdd = sdf.parse(date);
        } catch (ParseException e) {
            // Text that cannot be parsed, for example "abc", becomes Date(Long.MAX_VALUE), which
            // sorts after every real stamp.
            dateAdd = new Date(Long.MAX_VALUE);
        }
        return dateAdd;
    }

    /**
     * Turns the device's extended version into a Date, trimming whitespace first. Null, empty or
     * unparseable versions return Date(Long.MAX_VALUE), so callers treat them as the newest
     * firmware. Each call sends a device-info query.
     */
    public Date getExtendVersionDate() throws IOException, InterruptedException {
        String extVersion = getDeviceInfo().extendVersion;

        if (!TextUtils.isEmpty(extVersion)) {
            extVersion = extVersion.trim();

            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm", Locale.CHINA);
            try {
                return sdf.parse(extVersion);
            } catch (ParseException e) {
            }
        }

        return new Date(Long.MAX_VALUE);
    }

    /**
     * Returns true without sending anything when the device is at or after the cut-off, including
     * when its version is missing or unparseable. Otherwise it sends the save command 47 and
     * returns its parsed result.
     */
    public final boolean saveConfigIfNeeded() throws IOException, InterruptedException {
        // devices whose extended version is not older than 170423_0000 need no explicit save
        if (parseVersionDate("170423_0000").compareTo(getExtendVersionDate()) <= 0) {
            return true;
        }

        CommandRequest cr = bridge.findCommand(47); // EG_SET_SAVE_DB
        return (Boolean) bridge.execute(cr);
    }

    /**
     * The argument is ignored; only modules that are not fused need the area restore.
     */
    @Override
    public boolean needsAreaRestore(AreaCodeInfo areaCodeInfo) {
        return !isFusePon();
    }

    /**
     * Asks the device, through command 74, whether the optical module is fused; the answer is not
     * cached.
     */
    public final boolean isFusePon() {
        CommandRequest cr = bridge.findCommand(74); // EG_GET_FUSE_PON

        try {
            return (Boolean) bridge.execute(cr);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        // On an I/O error or interrupt the stack trace is printed and true is returned, so
        // getLoidAuthStatus falls back to the combined command 16 and needsAreaRestore answers
        // false.
        return true;//默认为烧电
    }
}
