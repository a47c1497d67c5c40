/*
 * Drives one ONU device through the BaseOnuProvider interface by sending numbered requests over a
 * shared CommandList. bindChannel must run before anything else. It stores the list in channel and
 * appends one CommandRequest per operation, and each request pairs a numeric commandId with an
 * OnuCommandId name, a mode value, an optional timeoutMs and a CommandTemplate parser. Each
 * operation then fetches a request with channel.findCommand(id), hands it and any argument to
 * channel.execute, and casts the returned Object to the type it expects. Many overrides call the
 * superclass method first, and several writes end with saveConfig so the device persists them. The
 * flags loidRegistered and wanConnected carry registration progress between getRegisterStatus
 * polls, and register clears them.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.ArrayList;
import java.util.List;

public final class RegisterProcessHolder extends BaseOnuProvider {

    /**
     * Instance tag holding the fully qualified class name, passed to Log and LogUtils2 by reset
     * and setPonType.
     */
    public final String logTag = RegisterProcessHolder.class.getName();

    /**
     * Static and mutable, so one value is shared by every instance. It starts as X_CT-COM_ and is
     * overwritten by releaseResources from the device's reported service provider, so readers see
     * whichever value was written last.
     */
    public static String OUI_PREFIX_DEFAULT = "X_CT-COM_";

    /***
     *
     *  注册所有ONU命令，commandId 与 findCommand 的参数对应
     *
     */
    @Override
    public void bindChannel(CommandList c) {


        // Every other method dereferences channel, so they all fail until this assignment runs.
        // The requests are appended to c.commands rather than replacing its contents, so binding
        // the same list twice adds each request a second time.
        this.channel = c;


        //获取光纤认证状态
        {
            // Every block follows this pattern: build a parser, wrap it in a fresh
            // CommandSeparator, and give it a commandId and a command string from the enum's
            // toString. Set its fields, then add it. Id 1 is the number getGponAuthStatus later
            // passes to findCommand.
            CommandTemplate parser = new GponStatusCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_GET_GPON_REG;
            commandRequest.commandId = 1;
            commandRequest.command = command.toString();

            // Three mode values appear in this method: 65536, 131072 and 196608. The last equals
            // the sum of the first two, so in binary it has both of their bits set.
            commandRequest.mode = 65536;

            // No timeoutMs is set here, so the request keeps whatever CommandSeparator starts
            // with. The same holds for every block without a timeoutMs line.
            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取EPON注册状态
        {
            // Id 2 is what getEponAuthStatus looks up, and only after it confirms the global PON
            // type is EPON.
            CommandTemplate parser = new EponStatusCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.E_GET_EPON_REG;
            commandRequest.commandId = 2;
            commandRequest.command = command.toString();

            commandRequest.mode = 131072;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取PON接口统计
        {
            CommandTemplate parser = new WanStatisticsCommand3();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_PON_STAT;
            commandRequest.commandId = 3;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //清零PON口统计计数
        {
            CommandTemplate parser = new ResetWanStatsCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_CLR_PON_STAT;
            commandRequest.commandId = 4;
            commandRequest.command = command.toString();

            commandRequest.mode = 131072;

            // 17000 is the timeoutMs most blocks use. Other values in this method range from 1000
            // for the heartbeat request up to 170000 for the TFTP request.
            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取产品基本信息
        {
            // Id 5 is shared by getPonType, which keeps only the ponType field of the result, and
            // getDeviceInfo, which returns the whole DeviceInfo.
            CommandTemplate parser = new SoftwareVersionCommand3();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_DEV_INFO;
            commandRequest.commandId = 5;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置光纤认证SN
        {
            CommandTemplate parser = new SetSnNameCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_SET_GPON_SN;
            // Ids 8 and 10 are the pair setGPONAuthInfo sends, the SN first and then the password.
            // Id 10 is also what setGponPassword and setAuthPassword send on their own.
            commandRequest.commandId = 8;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取光纤认证SN
        {
            CommandTemplate parser = new GetSnNameCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_GET_GPON_SN;
            commandRequest.commandId = 9;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置光纤认证password
        {
            CommandTemplate parser = new SetPasswordCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_SET_GPON_PASSWORD;
            commandRequest.commandId = 10;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取光纤认证password
        {
            CommandTemplate parser = new AdminPasswordCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_GET_GPON_PASSWORD;
            // Id 11 is read by three methods: getAuthPassword, getGponPassword and
            // getGPONAuthInfo, where it follows the SN read of id 9.
            commandRequest.commandId = 11;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取基础MAC地址
        {
            CommandTemplate parser = new WanMacParser();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_BASE_MAC;
            // Id 12 supplies the only value getEponAuthInfo puts into its EponAuthInfo.
            commandRequest.commandId = 12;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //配置基础MAC地址
        {
            CommandTemplate parser = new SetMacAddressCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_BASE_MAC;
            commandRequest.commandId = 13;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //配置LOID
        {
            CommandTemplate parser = new LoidAuthCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_LOID_PWD;
            // Id 14 takes the whole LoidAuthInfo as its argument. setLoidAuthInfo sends it and
            // saves config only if the reply is true.
            commandRequest.commandId = 14;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取LOID
        {
            CommandTemplate parser = new LoidAuthCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_LOID_INFO;
            commandRequest.commandId = 15;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取LOID认证状态
        {
            CommandTemplate parser = new LoidAuthStatusCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_LOID_AUTH;
            // Id 16 is read both by getLoidAuthStatus and by the first stage of getRegisterStatus.
            commandRequest.commandId = 16;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置TR069的制造商
        {
            CommandTemplate parser = new ManufacturerSetCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_CPE_MANUFACTURER;
            commandRequest.commandId = 17;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置TR069 OUI
        {
            CommandTemplate parser = new SetManufacturerOuiCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_CPE_MANUFACTUREROUI;
            // Ids 18 and 21 are the only two setters setItmsAuthInfo sends, with the OUI first and
            // the serial number second. setPonType reaches them through setItmsAuthInfo after it
            // rewrites both values.
            commandRequest.commandId = 18;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置cpe modelname
        {
            CommandTemplate parser = new ModelNameCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_CPE_MODELNAME;
            commandRequest.commandId = 19;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置cpe product class
        {
            CommandTemplate parser = new ProductClassCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_CPE_PRODUCTCLASS;
            commandRequest.commandId = 20;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置 serial number
        {
            CommandTemplate parser = new SetSerialNumberCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_CPE_SN;
            commandRequest.commandId = 21;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取设置的厂商
        {
            CommandTemplate parser = new ParamValueCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_CPE_MANUFACTURER;
            commandRequest.commandId = 22;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //ONU获取厂商的OUI
        {
            CommandTemplate parser = new ManufacturerOuiCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_CPE_MANUFACTUREROUI;
            // Ids 23, 24, 26, 27 and 28 are the five reads getItmsAuthInfo performs. It issues
            // them in the order 27, 28, 23, 24, 26.
            commandRequest.commandId = 23;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取cpe modelname
        {
            CommandTemplate parser = new ModelNameCommand4();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_CPE_MODELNAME;
            commandRequest.commandId = 24;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取cpe product class
        {
            CommandTemplate parser = new ProductClassCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_CPE_PRODUCTCLASS;
            commandRequest.commandId = 25;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取serial number
        {
            CommandTemplate parser = new GetSerialNumberCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_CPE_SN;
            commandRequest.commandId = 26;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取硬件版本
        {
            CommandTemplate parser = new HwVersionCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_CPE_HARDWAREVERSION;
            commandRequest.commandId = 27;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取软件版本
        {
            CommandTemplate parser = new SoftwareVersionCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_CPE_SOFTWAREVERSION;
            commandRequest.commandId = 28;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取TR069的Inform状态信息
        {
            CommandTemplate parser = new ItmsInformParser();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069_STATUS_INFORM;
            // Ids 29 to 31 have no timeoutMs and are read one after another by getItmsStatus.
            commandRequest.commandId = 29;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取TR069的ConnReqState信息
        {
            CommandTemplate parser = new ConnReqStateCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069_STATUS_CONNREQSTATE;
            commandRequest.commandId = 30;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取TR069的IssueResult信息
        {
            CommandTemplate parser = new ItmsIssueResultCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069_STATUS_ISSUERESULT;
            commandRequest.commandId = 31;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取注册结果
        {
            CommandTemplate parser = new AcsRegStatusQuery();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069_REGISTER_STATUS_RESULT;
            commandRequest.commandId = 32;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            // Here timeoutMs is assigned after parser. The order does not matter because every
            // field is set before add. Id 32 is the final query of getRegisterStatus and gets
            // 51000, the largest value among the registration requests.
            commandRequest.timeoutMs = 51000;
            channel.commands.add(commandRequest);
        }
        //获取WAN的状态
        {
            CommandTemplate parser = new WanStatusCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_WAN_INFO;
            // Ids 33 and 34 both use 30000. getWans sends 33 and then, if it returns WANs, 34.
            // createWan sends 33 again after a successful create.
            commandRequest.commandId = 33;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 30000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取WAN的名称
        {
            CommandTemplate parser = new WanListCommand3();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_WAN_NAME;
            commandRequest.commandId = 34;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 30000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //创建WAN连接：输入：Wan实例；输出：Wan ErrorNo
        {
            CommandTemplate parser = new WanConfigCommand3();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_CREATE_WAN;
            // Id 35 is sent by createWan with the Wan as argument, and its result is cast to
            // Wan.ErrorNO.
            commandRequest.commandId = 35;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 30000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //删除WAN接口连接
        {
            CommandTemplate parser = new DeleteWanCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_DEL_WAN;
            // Id 36 is sent by deleteWan, but only after getWans confirms a WAN with the same
            // service model exists.
            commandRequest.commandId = 36;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 30000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //恢复出厂设置
        {
            CommandTemplate parser = new RestoreDefaultCommand6();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_RESET;
            commandRequest.commandId = 37;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            // Id 37 uses 15000. reset() sends it and ignores the reply.
            commandRequest.timeoutMs = 15000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //系统重启：输入：无；输出：true/false
        {
            CommandTemplate parser = new RebootCommand5();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_REBOOT;
            // Id 38 is what reboot() sends, and its Boolean reply is returned directly.
            commandRequest.commandId = 38;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取LLID
        {
            CommandTemplate parser = new LlidCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.E_GET_PON_INFO_LLID;
            commandRequest.commandId = 39;
            commandRequest.command = command.toString();

            commandRequest.mode = 131072;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取通道数量
        {
            CommandTemplate parser = new TotalTcontCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_GET_PON_TCONT_COUNT;
            commandRequest.commandId = 40;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取所有通道的alloc ID
        {
            CommandTemplate parser = new TcontAllocIdCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_GET_PON_TCONT_ALLOCID;
            commandRequest.commandId = 41;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //保存配置：输入：无；输出：true/false
        {
            CommandTemplate parser = new SaveConfigParser();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_SAVE_DB;
            // Ids jump from 41 to 45. No request in this method uses 6, 7, 42, 43, 44, 57 or 58.
            // Id 45 backs saveConfig, which createWan, modifyWan, deleteWan, setGPONAuthInfo,
            // setItmsAuthInfo and setLoidAuthInfo all call.
            commandRequest.commandId = 45;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //查询TR069管理地址：输入：无；输出：TR069管理地址
        {
            CommandTemplate parser = new ManagementUrlCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069ACS_URL;
            // Ids 46 to 50 have no timeoutMs and are read in order by getItmsConfig.
            commandRequest.commandId = 46;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取TR069的ACS用户名
        {
            CommandTemplate parser = new ManagementUsernameQuery();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069ACS_USERNAME;
            commandRequest.commandId = 47;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取TR069的ACS密码
        {
            CommandTemplate parser = new AcsPasswordQuery();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069ACS_PASSWORD;
            commandRequest.commandId = 48;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取TR069的链接请求用户名
        {
            CommandTemplate parser = new ConnectionRequestUsernameCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME;
            commandRequest.commandId = 49;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取TR069的链接请求密码
        {
            CommandTemplate parser = new GetPasswordCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD;
            commandRequest.commandId = 50;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //修改TR069管理地址
        {
            CommandTemplate parser = new AcsUrlCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_TR069ACS_URL;
            // Ids 51 to 55 are the setter counterparts of 46 to 50. setItmsConfig in this class
            // returns true without sending any request.
            commandRequest.commandId = 51;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //修改TR069的ACS用户名
        {
            CommandTemplate parser = new MgmtUsernameCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_TR069ACS_USERNAME;
            commandRequest.commandId = 52;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //修改TR069的ACS密码
        {
            CommandTemplate parser = new PasswordCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_TR069ACS_PASSWORD;
            commandRequest.commandId = 53;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //修改TR069链接请求用户名
        {
            CommandTemplate parser = new ConnReqUsernameCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME;
            commandRequest.commandId = 54;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //修改TR069链接请求密码
        {
            CommandTemplate parser = new ConnectionPasswordCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD;
            commandRequest.commandId = 55;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取接入类型
        {
            CommandTemplate parser = new AccessTypeCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_ACCESS_TYPE;
            commandRequest.commandId = 56;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //手机注册：输入：LOID、密码；输出：true/false
        {
            CommandTemplate parser = new LoidAuthCommand8();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_ACS_REGISTER;
            // Id 59 is what register sends, after it clears both registration flags.
            commandRequest.commandId = 59;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        // 发射激光器温度：输入：无；输出：摄氏度
        {
            CommandTemplate parser = new TemperatureCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_TEMPERATURE;
            commandRequest.commandId = 60;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;
            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //接收光功率：输入：无；输出：光功率值
        {
            CommandTemplate parser = new LaserRxPowerParser();
            CommandRequest commandRequest = new CommandSeparator();
            // Ids 61 and 62 are read by both getOpticalPower and isOpticalConnected, each time Rx
            // first and then Tx.
            OnuCommandId command = OnuCommandId.EG_GET_LASER_RX;
            commandRequest.commandId = 61;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //发射光功率：输入：无；输出：光功率值
        {
            CommandTemplate parser = new LaserPowerParser();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_LASER_TX;
            commandRequest.commandId = 62;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //模块电压：输入：无；输出：电压
        {
            CommandTemplate parser = new LaserVoltageCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_VOLTAGE;
            commandRequest.commandId = 63;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //模块电流：输入：无；输出：电流
        {
            CommandTemplate parser = new LaserTxBiasCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_BIAS;
            commandRequest.commandId = 64;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //判断长连接：输入：无；输出：true/false
        {
            CommandTemplate parser = new CarriageReturnCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_HEARTBEAT;
            commandRequest.commandId = 65;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            // 1000 is the smallest timeoutMs in the method, used by sendHeartbeat for request 65.
            commandRequest.timeoutMs = 1000;
            channel.commands.add(commandRequest);
        }
        //切换分区：输入：PON类型；输出：true/false
        {
            CommandTemplate parser = new PonTypeCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_ACTIVE_PARTITION;
            // Id 66 is paired with id 74 in setPonType, and both receive the same PonType
            // argument.
            commandRequest.commandId = 66;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //查询ONU当前激活分区
        {
            CommandTemplate parser = new PonTypeCommand3();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_ACTIVE_SHOW;
            commandRequest.commandId = 67;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //查询当前分区运行情况
        {
            CommandTemplate parser = new PonTypeQueryCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_ACTIVE_SHOW_REAL;
            commandRequest.commandId = 68;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取区域码
        {
            CommandTemplate parser = new AreaCodeCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_AREA_CODE;
            commandRequest.commandId = 70;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置省（区域码）
        {
            CommandTemplate parser = new SetProvinceCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_AREA_CODE;
            commandRequest.commandId = 71;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //查询是否恢复出厂配置
        {
            CommandTemplate parser = new ResetFlagCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_IS_RESET_CONFIG_BOOT;
            // Ids are registered out of numeric order here: 70, 71, then 69. Later, 72 comes after
            // 76 and 78 comes before 77. The methods in this class refer to requests only by id,
            // never by position.
            commandRequest.commandId = 69;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //TFTP升级
        {
            CommandTemplate parser = new TftpDownloadCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_TFTP_UPDATE_VERSION;
            commandRequest.commandId = 73;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            // 170000 is the largest timeoutMs in the method, ten times the common 17000.
            commandRequest.timeoutMs = 170000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置RDPA WAN类型
        {
            CommandTemplate parser = new PonWanTypeCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_PSP_SET_RDPAWANTYPE;
            commandRequest.commandId = 74;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //设置模拟模式
        {
            CommandTemplate parser = new TestModeCommand3();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_SIMULATION_MODE;
            commandRequest.commandId = 75;
            // Ids 75 and 76 back setSimulationMode and getSimulationMode. The getter has no
            // timeoutMs.
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取模拟模式
        {
            CommandTemplate parser = new TestModeCommand2();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_SIMULATION_MODE;
            commandRequest.commandId = 76;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //查询光口是否具备WAN功能
        {
            CommandTemplate parser = new OpticalWanTypeCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_FUSE_PON;
            commandRequest.commandId = 72;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //光口映射到LAN
        {
            CommandTemplate parser = new MirrorEnableCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_SET_OPTICAL_MAPPING_TO_LAN;
            commandRequest.commandId = 79;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //查询ONU运营商
        {
            CommandTemplate parser = new ServiceProviderCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_SERVICE_PROVIDER;
            // Id 80 is read by releaseResources, and its String reply selects the static
            // OUI_PREFIX_DEFAULT.
            commandRequest.commandId = 80;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //拉取OMCI
        {
            CommandTemplate parser = new OmciDownloadCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_SET_PULL_OMCI;
            commandRequest.commandId = 78;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            // 136000 is the second-largest timeoutMs after the TFTP request.
            commandRequest.timeoutMs = 136000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //启动OMCI调试
        {
            CommandTemplate parser = new OmciCaptureParser();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.G_SET_OMCI_DEBUG;
            commandRequest.commandId = 77;
            commandRequest.command = command.toString();

            commandRequest.mode = 65536;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
        //获取速率
        {
            CommandTemplate parser = new HardwareVersionCommand();
            CommandRequest commandRequest = new CommandSeparator();
            OnuCommandId command = OnuCommandId.EG_GET_RATE;
            // Id 81 is the last request registered and closes the list bindChannel builds.
            commandRequest.commandId = 81;
            commandRequest.command = command.toString();

            commandRequest.mode = 196608;

            commandRequest.timeoutMs = 17000;

            commandRequest.parser = parser;
            channel.commands.add(commandRequest);
        }
    }

    /**
     * Assigned in bindChannel. Every command lookup below goes through this field.
     */
    public CommandList channel;
    /**
     * Registration progress cached across getRegisterStatus polls. Once a flag is true, that
     * stage's device query is skipped on later polls. register sets both back to false.
     */
    public boolean loidRegistered = false;
    public boolean wanConnected = false;

    /**
     * Passes both arguments to BaseOnuProvider. channel stays null until bindChannel is called.
     */
    public RegisterProcessHolder(Context context, OnuSupportFactory.PlatformFeatures listener) {
        super(context, listener);
    }

    /**
     * Runs the superclass check but discards its result, so this override returns true on every
     * call that does not throw.
     */
    @Override
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        super.isNeedSetConfig();
        return true;
    }

    /**
     * Sends requests 66 and 74 with the same ponType, rewrites the first stored ITMS record's OUI
     * and serial number, waits, then calls reset(). The result is true only when 66, 74 and
     * reset() all succeed. The ITMS rewrite does not affect it, because both its SQLException and
     * the boolean from setItmsAuthInfo are dropped.
     */
    @Override
    public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
        super.setPonType(ponType);
        CommandRequest commandRequest = channel.findCommand(66); // EG_ACTIVE_PARTITION
        // Unboxing the cast Boolean throws NullPointerException if execute returns null. The same
        // holds for every (Boolean) cast in this class.
        boolean isSuccess = (Boolean) channel.execute(commandRequest, ponType);
        CommandRequest commandRequest2 = channel.findCommand(74); // EG_SET_PSP_SET_RDPAWANTYPE
        boolean isSuccess2 = (Boolean) channel.execute(commandRequest2, ponType);

        try {
            // itmsAuthStore is inherited. Only the first record is rewritten, and an empty or null
            // result just logs a warning.
            List<ItmsAuthInfo> itmsAuthInfos = itmsAuthStore.queryAll();
            if (itmsAuthInfos != null && itmsAuthInfos.size() != 0) {
                ItmsAuthInfo itmsAuthInfo = itmsAuthInfos.get(0);
                String oui = itmsAuthInfo.manufacturerOUI;
                String sn = itmsAuthInfo.serialNumber;
                // GPON and EPON each get a fixed OUI string. Any other PonType falls through with
                // the OUI already stored in the record.
                switch (ponType) {
                    case GPON:
                        oui = "001A06";
                        break;
                    case EPON:
                        oui = "001A07";
                        break;
                }
                // The last six characters of the stored serial number follow the prefix 53454 and
                // the OUI. For example, sn ABCDEF123456 with GPON gives 53454 + 001A06 + 123456 =
                // 53454001A06123456. sn must be non-null and at least six characters long,
                // otherwise substring or length throws.
                sn = "53454" + oui + sn.substring(sn.length() - 6);
                itmsAuthInfo.manufacturerOUI = oui;
                itmsAuthInfo.serialNumber = sn;
                // setItmsAuthInfo sends the new OUI (18) and serial number (21) to the device and
                // then saves config.
                setItmsAuthInfo(itmsAuthInfo);
            } else {
                LogUtils2.logWarn(logTag, "没有找到相关的ITMS配置");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Together with the 5000 sleep inside reset(), a pon-type switch waits at least ten
        // seconds before returning.
        Thread.sleep(5000);
        boolean isReboot = reset();
        return isSuccess && isSuccess2 && isReboot;
    }

    /***
     *
     * @return
     * 重启设备
     *
     */

    @Override
    public boolean reboot() throws IOException, InterruptedException {
        // The superclass call runs first. Then request 38 is sent with no argument and its Boolean
        // reply is returned.
        super.reboot();
        CommandRequest commandRequest = channel.findCommand(38); // EG_REBOOT
        return (Boolean) channel.execute(commandRequest);
    }

    /***
     *
     * @param areaCodeInfo
     * @return
     * 是否需要恢复区域码
     *
     */

    @Override
    public boolean needsAreaRestore(AreaCodeInfo areaCodeInfo) {
        // Returns false for every argument, including null, without contacting the device.
        return false;
    }

    @Override
    public boolean reset() throws IOException, InterruptedException {
        super.reset();
        try {
            // Request 37's reply is ignored. Any exception from the lookup, the send or the sleep,
            // including InterruptedException, is logged and becomes false. So false means only
            // that something threw, not that the device refused.
            CommandRequest commandRequest = channel.findCommand(37); // EG_RESET
            channel.execute(commandRequest);
            Thread.sleep(5000);
        } catch (Exception e) {
            Log.e(logTag, "reset: ", e);
            return false;
        }
        return true;
    }

    /***
     *
     * 创建Wan
     *
     */

    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        // getWans costs two device requests (33 and 34). containsServiceModel, from the base
        // class, compares that list against the requested WAN, and a match returns the
        // already-existed code without sending 35.
        ArrayList<Wan> wans = getWans();
        if (containsServiceModel(wans, wan)) {
            return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        }
        CommandRequest commandRequest = channel.findCommand(35); // EG_CREATE_WAN
        Wan.ErrorNO errorNO = (Wan.ErrorNO) channel.execute(commandRequest, wan);
        // A null reply is mapped to FAIL before the switch, since switching on a null enum would
        // throw NullPointerException.
        if (errorNO == null) {
            errorNO = Wan.ErrorNO.FAIL;
        }


        // Only SUCCESS has a case. It re-reads WAN info (33), and if that read is null or empty it
        // returns FAIL at once without saving. Otherwise it passes the device's own entry with the
        // same service model to super.createWan instead of the caller's object. With no such
        // entry, super.createWan is skipped but the save below still runs.
        switch (errorNO) {
            case SUCCESS: {
                CommandRequest commandRequest2 = channel.findCommand(33); // EG_GET_WAN_INFO
                ArrayList<Wan> wans2 = (ArrayList<Wan>) channel.execute(commandRequest2);

                if (wans2 == null || wans2.size() == 0) {
                    return Wan.ErrorNO.FAIL;
                }
                Wan itemWan = null;
                for (Wan w : wans2) {
                    if (w.getServiceModel() == wan.getServiceModel()) {
                        itemWan = w;
                        break;
                    }
                }
                if (itemWan != null) {
                    super.createWan(itemWan);
                }
            }
        }

        // Config is saved only after SUCCESS. A failed save turns SUCCESS into FAIL, while any
        // other code passes through unchanged. For example, FAIL_SERVICE_MODE_ALREADY_EXISTED
        // returns earlier, and a device FAIL is returned without saving.
        boolean isSet = true;
        if (errorNO == Wan.ErrorNO.SUCCESS) {
            isSet = saveConfig();
        }
        if (isSet) {
            return errorNO;
        } else {
            return Wan.ErrorNO.FAIL;
        }
    }

    @Override
    public AreaCodeInfo getAreaCode() {
        // The superclass value is fetched first as the fallback. Any exception from request 70
        // returns that fallback, but a null reply is returned as null.
        AreaCodeInfo areaCodeInfo = super.getAreaCode();
        try {
            CommandRequest commandRequest = channel.findCommand(70); // EG_GET_AREA_CODE
            return (AreaCodeInfo) channel.execute(commandRequest);
        } catch (Exception e) {
            return areaCodeInfo;
        }
    }

    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        // Modify is delete then create. FAIL_WAN_NO_EXIST is accepted, so modifying an absent WAN
        // just creates it. Any other non-success delete code is returned before anything is
        // created.
        Wan.ErrorNO deleteWanSucceed = deleteWan(wan);
        if (deleteWanSucceed != Wan.ErrorNO.SUCCESS && deleteWanSucceed != Wan.ErrorNO.FAIL_WAN_NO_EXIST) {
            return deleteWanSucceed;
        }
        Wan.ErrorNO created = createWan(wan);
        // createWan already saves after SUCCESS, so a successful modify saves a second time. If
        // that second save returns false, FAIL is returned.
        return (created == Wan.ErrorNO.SUCCESS) && !saveConfig() ? Wan.ErrorNO.FAIL : created;
    }

    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        // Existence is checked by service model through getWans and containsServiceModel. A WAN
        // with no matching service model returns FAIL_WAN_NO_EXIST without sending 36.
        if (!containsServiceModel(getWans(), wan)) {
            return Wan.ErrorNO.FAIL_WAN_NO_EXIST;
        }
        CommandRequest commandRequest = channel.findCommand(36); // EG_DEL_WAN
        Wan.ErrorNO res = (Wan.ErrorNO) channel.execute(commandRequest, wan);
        // super.deleteWan and saveConfig both run only on SUCCESS. A failed save turns SUCCESS
        // into FAIL, and any other device code is returned as is.
        if (res == Wan.ErrorNO.SUCCESS) {
            super.deleteWan(wan);
        }
        boolean isSet = true;
        if (res == Wan.ErrorNO.SUCCESS) {
            isSet = saveConfig();
        }
        if (isSet) {
            return res;
        } else {
            return Wan.ErrorNO.FAIL;
        }
    }

    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        CommandRequest commandRequest = channel.findCommand(5); // EG_GET_DEV_INFO
        // Uses the same request 5 as getDeviceInfo and keeps only ponType. A null DeviceInfo
        // throws NullPointerException on the field access.
        return ((DeviceInfo) channel.execute(commandRequest)).ponType;
    }

    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        super.sendHeartbeat();
        // Request 65 has timeoutMs 1000, the shortest of any request.
        CommandRequest commandRequest = channel.findCommand(65); // EG_HEARTBEAT
        return (Boolean) channel.execute(commandRequest);
    }

    /**
     * Sends request 45 and returns its Boolean. Writes in this class that end with this call
     * report success only if the save does too.
     */
    public final boolean saveConfig() throws IOException, InterruptedException {
        CommandRequest commandRequest = channel.findCommand(45); // EG_SET_SAVE_DB
        return (Boolean) channel.execute(commandRequest);
    }

    /***
     *
     * 获取授权密码
     *
     */

    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        // Same request (11) and same result as getGponPassword. No superclass method is called
        // here.
        CommandRequest commandRequest = channel.findCommand(11); // G_GET_GPON_PASSWORD
        return (String) channel.execute(commandRequest);
    }

    /***
     *
     * 获取设备基础信息
     *
     */

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();
        // Shares request 5 with getPonType but returns the whole parsed DeviceInfo.
        CommandRequest commandRequest = channel.findCommand(5); // EG_GET_DEV_INFO
        return (DeviceInfo) channel.execute(commandRequest);
    }

    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        // The base MAC reply goes into EponAuthInfo as it is, null included.
        CommandRequest commandRequest = channel.findCommand(12); // EG_GET_BASE_MAC
        String mac = (String) channel.execute(commandRequest);
        return new EponAuthInfo(mac);
    }

    /***
     *
     * 获取授权帐号及密码
     *
     */

    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        // Makes two separate round trips, SN (9) then password (11). Unlike setGPONAuthInfo it
        // does not check the global PON type first.
        super.getGPONAuthInfo();
        CommandRequest commandRequest = channel.findCommand(9); // G_GET_GPON_SN
        String sn = (String) channel.execute(commandRequest);
        CommandRequest commandRequest2 = channel.findCommand(11); // G_GET_GPON_PASSWORD
        String password = (String) channel.execute(commandRequest2);
        return new GponAuthInfo(sn, password);
    }

    /***
     *
     * 获取ITMS认证信息
     *
     */

    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        // Each field comes from its own request, and a null reply leaves that field null. Only the
        // hardware version, software version, OUI, model name and serial number are filled.
        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();

        CommandRequest commandRequest = channel.findCommand(27); // EG_GET_CPE_HARDWAREVERSION
        itmsAuthInfo.hardwareVersion = (String) channel.execute(commandRequest);

        CommandRequest commandRequest2 = channel.findCommand(28); // EG_GET_CPE_SOFTWAREVERSION
        itmsAuthInfo.softwareVersion = (String) channel.execute(commandRequest2);

        CommandRequest commandRequest3 = channel.findCommand(23); // EG_GET_CPE_MANUFACTUREROUI
        itmsAuthInfo.manufacturerOUI = (String) channel.execute(commandRequest3);

        CommandRequest commandRequest4 = channel.findCommand(24); // EG_GET_CPE_MODELNAME
        itmsAuthInfo.modelName = (String) channel.execute(commandRequest4);

        CommandRequest commandRequest5 = channel.findCommand(26); // EG_GET_CPE_SN
        itmsAuthInfo.serialNumber = (String) channel.execute(commandRequest5);

        return itmsAuthInfo;
    }

    /***
     *
     * 获取TR069配置
     *
     */

    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();
        // Five reads in the same order as the Tr069Config constructor arguments: ACS url, ACS
        // username, ACS password, connection-request username, connection-request password.
        CommandRequest commandRequest = channel.findCommand(46); // EG_GET_TR069ACS_URL
        String acsUrl = (String) channel.execute(commandRequest);
        CommandRequest commandRequest2 = channel.findCommand(47); // EG_GET_TR069ACS_USERNAME
        String acsUsername = (String) channel.execute(commandRequest2);
        CommandRequest commandRequest3 = channel.findCommand(48); // EG_GET_TR069ACS_PASSWORD
        String acsPassword = (String) channel.execute(commandRequest3);
        CommandRequest commandRequest4 = channel.findCommand(49); // EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME
        String connReqUsername = (String) channel.execute(commandRequest4);
        CommandRequest commandRequest5 = channel.findCommand(50); // EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD
        String connReqPassword = (String) channel.execute(commandRequest5);
        return new Tr069Config(acsUrl, acsUsername, acsPassword, connReqUsername, connReqPassword);
    }

    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();
        CommandRequest commandRequest = channel.findCommand(29); // EG_GET_TR069_STATUS_INFORM
        // The requests run in the order inform, connection request, issue result. The ItmsStatus
        // constructor takes issueResult before connReqState, so keep that argument order if this
        // is edited.
        ItmsStatus.InformState informState = (ItmsStatus.InformState) channel.execute(commandRequest);
        CommandRequest commandRequest2 = channel.findCommand(30); // EG_GET_TR069_STATUS_CONNREQSTATE
        ItmsStatus.ConnReqState connReqState = (ItmsStatus.ConnReqState) channel.execute(commandRequest2);
        CommandRequest commandRequest3 = channel.findCommand(31); // EG_GET_TR069_STATUS_ISSUERESULT
        ItmsStatus.IssueResult issueResult = (ItmsStatus.IssueResult) channel.execute(commandRequest3);
        return new ItmsStatus(informState, issueResult, connReqState);
    }

    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        CommandRequest commandRequest = channel.findCommand(15); // EG_GET_LOID_INFO
        LoidAuthInfo loidAuthInfo = (LoidAuthInfo) channel.execute(commandRequest);
        // A password reported as two double-quote characters is turned into an empty string, and
        // any other value is kept. A null LoidAuthInfo throws on getPassword.
        String str = loidAuthInfo.getPassword();
        if ("\"\"".equals(str)) {
            loidAuthInfo.setPassword("");
        }
        return loidAuthInfo;
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        CommandRequest commandRequest = channel.findCommand(16); // EG_GET_LOID_AUTH
        return (LoidAuthStatus) channel.execute(commandRequest);
    }

    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        // Rx comes from request 61 and Tx from request 62. Both strings are stored as received,
        // with no parsing or range check here.
        CommandRequest commandRequest = channel.findCommand(61); // EG_GET_LASER_RX
        String rx = (String) channel.execute(commandRequest);
        CommandRequest commandRequest2 = channel.findCommand(62); // EG_GET_LASER_TX
        String tx = (String) channel.execute(commandRequest2);
        OpticalPower opticalPower = new OpticalPower();
        opticalPower.setRxPower(rx);
        opticalPower.setTxPower(tx);
        return opticalPower;
    }

    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        // Request 76 has no timeoutMs, so it keeps the CommandSeparator default.
        CommandRequest commandRequest = channel.findCommand(76); // EG_GET_SIMULATION_MODE
        return (OnuConst.SimulationMode) channel.execute(commandRequest);
    }

    /***
     *
     * 获取Wan List
     *
     */

    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        // Returns a new list on every call and never null. A null or empty reply to request 33
        // gives an empty list without sending request 34.
        super.getWans();
        ArrayList<Wan> outputList = new ArrayList<>();
        CommandRequest commandRequest = channel.findCommand(33); // EG_GET_WAN_INFO
        ArrayList<Wan> wans = (ArrayList<Wan>) channel.execute(commandRequest);
        if (wans == null || wans.size() == 0) {
            return outputList;
        }
        CommandRequest commandRequest2 = channel.findCommand(34); // EG_GET_WAN_NAME
        ArrayList<Wan> wanNames = (ArrayList<Wan>) channel.execute(commandRequest2);

        if (wanNames != null) {
            // Each name entry is matched to the first WAN whose interface name is contained in the
            // entry's interface name. For example, an entry with interface wan10 matches a WAN
            // with interface wan1 if that WAN comes first. When several entries match one WAN, the
            // later entry's name wins. A null interface name throws.
            for (Wan wanName : wanNames) {
                for (Wan wan : wans) {
                    if (wanName.getInterfaceName().contains(wan.getInterfaceName())) {
                        wan.setName(wanName.getName());
                        break;
                    }
                }
            }
        }
        outputList.addAll(wans);

        return outputList;
    }

    @Override
    public void releaseResources() throws IOException, InterruptedException {
        // Reads the service provider (request 80) and sets the static OUI_PREFIX_DEFAULT, which
        // affects every instance. The reply must be non-null, because a switch on a null String
        // throws NullPointerException.
        CommandRequest commandRequest = channel.findCommand(80); // EG_GET_SERVICE_PROVIDER
        String serviceProvider = (String) channel.execute(commandRequest);

        //按ONU运营商选择TR069参数前缀，其他运营商使用 X_CT-COM_
        switch (serviceProvider) {
            case "CM": {
                OUI_PREFIX_DEFAULT = "X_CMCC_";
                break;
            }
            case "CU": {
                OUI_PREFIX_DEFAULT = "X_CU_";
                break;
            }
            case "CT": {
                // CT and every unlisted value end with the same prefix as the field's initial
                // value.
                OUI_PREFIX_DEFAULT = "X_CT-COM_";
                break;
            }
            default: {
                OUI_PREFIX_DEFAULT = "X_CT-COM_";
                break;
            }
        }
    }

    /***
     *
     * 获取注册状态
     *
     *
     */

    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        // Three stages, each resumed on the next poll: LOID authentication (16), then the TR069
        // WAN connection, then the registration result (32). A failed stage returns an
        // AcsRegisterProcess with a REGISTER_STATE and leaves its flag false, so the next poll
        // retries that stage. A passed stage sets its flag and is skipped afterwards.
        super.getRegisterStatus();
        LogUtils2.logError("mine", "getRegisterStatus: 获取零配置状态");

        if (!this.loidRegistered) {
            // The superclass call's return value is discarded. The status used below comes from
            // request 16.
            super.getLoidAuthStatus();
            CommandRequest commandRequest = this.channel.findCommand(16); // EG_GET_LOID_AUTH
            LoidAuthStatus loidAuthStatus = (LoidAuthStatus) this.channel.execute(commandRequest);
            LoidAuthStatus.AuthStatus authStatus = loidAuthStatus.getAuthStatus();
            // A null LoidAuthStatus throws here. A null AuthStatus sets the flag false and then
            // throws in the switch below, because switching on a null enum throws.
            this.loidRegistered = authStatus == LoidAuthStatus.AuthStatus.SUCCESS;
            if (!this.loidRegistered) {
                AcsRegStatus.REGISTER_STATE state;
                // Four specific LOID failures map to matching REGISTER_OLT_FAIL_AUTH states. Every
                // other non-success value falls to REGISTER_OLT_FAIL.
                switch (authStatus) {
                    case FAIL_AUTH_LOID_NOT_EXIST:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        break;
                    case FAIL_AUTH_LOID_CONFLICT:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                        break;
                    case FAIL_AUTH_PASSWORD_ERROR:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                        break;
                    case FAIL_AUTH_REGISTER_COMPLETE:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE;
                        break;
                    default:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                }
                LogUtils2.logError("mine", "getRegisterStatus: OLT注册失败-->" + authStatus.toString());
                return new AcsRegisterProcess(this, state);
            }
            LogUtils2.logError("mine", "getRegisterStatus: OLT注册成功");
        }
        if (!this.wanConnected) {
            Wan itemWan = null;
            // Only the first WAN with service model TR069 is examined. With no such WAN,
            // wanConnected stays false, itemWan stays null, and the failure log prints null.
            for (Wan wan : getWans()) {
                if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
                    this.wanConnected = wan.getWanState() == Wan.WanState.Connected;
                    itemWan = wan;
                    break;
                }
            }
            if (!this.wanConnected) {
                AcsRegStatus.REGISTER_STATE state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                LogUtils2.logError("mine", "getRegisterStatus: 获取管理通道失败:wan-->" + (itemWan != null ? itemWan.toString() : "null"));
                return new AcsRegisterProcess(this, state);
            }
            LogUtils2.logError("mine", "getRegisterStatus: 获取管理通道成功:wan-->" + (itemWan != null ? itemWan.toString() : "null"));
            // The 5000 wait happens only on the poll where the WAN stage first passes. Later polls
            // go straight to request 32.
            Thread.sleep(5000);
        }
        CommandRequest commandRequest2 = this.channel.findCommand(32); // EG_GET_TR069_REGISTER_STATUS_RESULT
        // Request 32 has timeoutMs 51000, so this final step can block much longer than the
        // earlier stages.
        return (AcsRegStatus.RegisterProcess) this.channel.execute(commandRequest2);
    }

    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        super.getEponAuthStatus();
        // Gated on the global OnuState PON type rather than a device query. Callers get null, not
        // a status, when the type is not EPON.
        if (OnuState.getInstance().ponType != OnuConst.PonType.EPON) {
            return null;
        }
        CommandRequest commandRequest = this.channel.findCommand(2); // E_GET_EPON_REG
        return (EponAuthStatus) channel.execute(commandRequest);
    }

    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        super.getGponAuthStatus();
        // Returns null unless the global PON type is GPON, mirroring getEponAuthStatus.
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return null;
        }
        CommandRequest commandRequest = this.channel.findCommand(1); // G_GET_GPON_REG
        return (GponAuthStatus) channel.execute(commandRequest);
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        // No superclass call and no PON-type check, unlike getGponAuthStatus.
        CommandRequest commandRequest = this.channel.findCommand(11); // G_GET_GPON_PASSWORD
        return (String) channel.execute(commandRequest);
    }

    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        // Only the Rx value read back from OpticalPower decides the result, and Tx is fetched but
        // not consulted. For example, -21.5 gives true, while null, an empty string, NA or na give
        // false.
        super.isOpticalConnected();
        super.getOpticalPower();
        CommandRequest commandRequest = channel.findCommand(61); // EG_GET_LASER_RX
        String rx = (String) channel.execute(commandRequest);
        CommandRequest commandRequest2 = channel.findCommand(62); // EG_GET_LASER_TX
        String tx = (String) channel.execute(commandRequest2);
        OpticalPower opticalPower = new OpticalPower();
        opticalPower.setRxPower(rx);
        opticalPower.setTxPower(tx);

        String rxp = opticalPower.getRxPower();
        return !((TextUtils.isEmpty(rxp)) || "NA".equalsIgnoreCase(rxp));
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
        // Returns false without touching the device or the superclass when the global PON type is
        // not GPON.
        if (OnuState.getInstance().ponType != OnuConst.PonType.GPON) {
            return false;
        }
        super.setGPONAuthInfo(gponAuthInfo);
        CommandRequest commandRequest = channel.findCommand(8); // G_SET_GPON_SN
        // Both the SN and the password requests are sent even if the first reports false. The &&
        // then skips saveConfig unless both succeeded.
        boolean setSN = (Boolean) channel.execute(commandRequest, gponAuthInfo.getSn());
        CommandRequest commandRequest2 = channel.findCommand(10); // G_SET_GPON_PASSWORD
        boolean setPassword = (Boolean) channel.execute(commandRequest2, gponAuthInfo.getPassword());
        return setSN && setPassword && saveConfig();
    }

    @Override
    public boolean setGponPassword(String password) throws IOException, InterruptedException {
        // Calls super.setAuthPassword rather than a GPON-specific superclass method. It sends
        // request 10 without saving, so the device result matches setAuthPassword.
        super.setAuthPassword(password);
        CommandRequest commandRequest = channel.findCommand(10); // G_SET_GPON_PASSWORD
        return (Boolean) channel.execute(commandRequest, password);
    }

    @Override
    public boolean prepareRegisterConfig(GponAuthInfo gponAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        // Only the password is applied. The SN inside gponAuthInfo and the whole areaCodeInfo are
        // not sent, and no save follows.
        boolean isSuccess = setGponPassword(gponAuthInfo.getPassword());
        LogUtils2.logDebug(logTag, "acs set loid");
        return isSuccess;
    }

    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        // No device request is sent here. The whole preparation is left to the base class.
        return super.prepareRegisterConfig(loidAuthInfo, areaCodeInfo);
    }

    @Override
    public boolean register(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.register(loidAuthInfo);
        // Both flags are cleared before request 59 is sent. The next getRegisterStatus poll
        // therefore restarts from the LOID stage even if this send returns false or throws.
        loidRegistered = false;
        wanConnected = false;
        CommandRequest commandRequest = channel.findCommand(59); // EG_SET_ACS_REGISTER
        return (Boolean) channel.execute(commandRequest, loidAuthInfo);
    }

    @Override
    public boolean setAuthPassword(String password) throws IOException, InterruptedException {
        super.setAuthPassword(password);
        // Sends the password through request 10 and skips saveConfig, matching setGponPassword.
        CommandRequest commandRequest = channel.findCommand(10); // G_SET_GPON_PASSWORD
        return (Boolean) channel.execute(commandRequest, password);
    }

    @Override
    public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException {
        // Only the superclass runs, and no device request is sent. Returns true whenever that call
        // does not throw.
        super.setEponAuthInfo(eponAuthInfo);
        return true;
    }

    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {
        // Only the OUI and the serial number reach the device, and the other ItmsAuthInfo fields
        // are not sent. Both requests are sent, and saveConfig runs only when both report true. No
        // superclass method is called.
        CommandRequest commandRequest = channel.findCommand(18); // EG_SET_CPE_MANUFACTUREROUI
        boolean setOpui = (Boolean) channel.execute(commandRequest, itmsAuthInfo.manufacturerOUI);
        CommandRequest commandRequest2 = channel.findCommand(21); // EG_SET_CPE_SN
        boolean setSnapAuth = (Boolean) channel.execute(commandRequest2, itmsAuthInfo.serialNumber);
        return setOpui && setSnapAuth && saveConfig();
    }

    @Override
    public boolean setItmsConfig(Tr069Config tr069Config) throws IOException, InterruptedException {
        // Returns true for any argument, including null, without sending requests 51 to 55.
        return true;
    }

    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.setLoidAuthInfo(loidAuthInfo);
        CommandRequest commandRequest = channel.findCommand(14); // EG_SET_LOID_PWD
        // The && short-circuit means saveConfig runs only when request 14 reports true. A false
        // reply returns false with nothing saved.
        return (Boolean) channel.execute(commandRequest, loidAuthInfo) && saveConfig();
    }

    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode simulationMode) throws IOException, InterruptedException {
        super.setSimulationMode(simulationMode);
        CommandRequest commandRequest = channel.findCommand(75); // EG_SET_SIMULATION_MODE
        // Sends request 75 with the mode and returns its reply. No saveConfig follows, unlike the
        // LOID and ITMS setters.
        return (Boolean) channel.execute(commandRequest, simulationMode);
    }


}
