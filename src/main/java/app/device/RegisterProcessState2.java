/*
 * Maps the registration state held by the RegisterProcess base onto the coarse registration stage
 * it belongs to.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_PROCESS;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;

public final class RegisterProcessState2 extends RegisterProcess {

    public RegisterProcessState2(REGISTER_STATE regState) {
        super(regState);
    }

    /**
     * 将注册状态映射为注册过程状态
     */
    @Override
    public REGISTER_PROCESS getRegisterProcess() {
        // NO_MISSION maps to START, the four ONT_ checks to REGISTER_OLT, the two monitor states
        // to DOWN_MANAGER_CHANNEL, the WAN commands to REGISTER_ACS, the Wi-Fi, LAN and VoIP
        // commands to DOWN_BUSINESS, and SUCESS to SUCCESS.
        switch (registerState) {
            case NO_MISSION:  //没任务
                return REGISTER_PROCESS.START;
            case ONT_LOID://光猫来开始,Loid检测
            case ONT_AUTHPASS://光猫来开始,Authpass检测
            case ONT_DEBUG://光猫来开始,debug设置
            case ONT_PON_CHECK://光猫来开始,pon参数检测
                return REGISTER_PROCESS.REGISTER_OLT;

            case MONITOR://监控从盒子来开始
            case MONITOR_CPUSWITCH:
                return REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;

            case TR_CMD_WAN_INFO://wan信息获取
            case TR_CMD_CREATE_WAN://wan创建
            case TR_CMD_WAN_CHECK://wan检测
                return REGISTER_PROCESS.REGISTER_ACS;


            case TR_CMD_WIFI_INFO://wifi信息获取
            case TR_CMD_WIFI_CHANGE://wifi改密
            case TR_CMD_LAN_INFO://Lan信息获取（DHCP）
            case TR_CMD_LAN_CHANGE://Lan信息改密（DHCP）
            case TR_CMD_VOIP_INFO://VoIP信息获取
            case TR_CMD_VOIP_CHANGE://VoIP改密
            case TR_CMD_VOIP_CHECK://VoIP检测
                return REGISTER_PROCESS.DOWN_BUSINESS;
            case SUCESS://盒子来检测
                return REGISTER_PROCESS.SUCCESS;
            // Any state not listed yields null, so callers must handle a missing stage.
            default:
                return null;
        }
    }
}
