/*
 * Lists the ONU command kinds as plain constants with no fields or behaviour. Ordinals follow
 * declaration order: BEGIN is ordinal 0 and END comes last. Inserting or reordering constants
 * changes the ordinal and values() position of every constant after the change. Any code that
 * stores or compares ordinals must be checked whenever this list is edited. The Javadoc notes give
 * the operation each documented constant stands for.
 */
package app.device;

public enum OnuCommand3 {
    /**
     * First constant, ordinal 0, declared before every command constant.
     */
    BEGIN,
    /**
     * GPON注册
     */
    G_GET_GPON_REG,
    /**
     * epon注册
     */
    E_GET_EPON_REG,
    /**
     * Has no note of its own. It sits between the registration constants and the constant that
     * clears PON port statistics.
     */
    EG_GET_PON_STAT,

    /**
     * 清除Pon端口统计计数
     */
    EG_CLR_PON_STAT,

    /**
     * 获取设备信息
     */
    EG_GET_DEV_INFO,

    /**
     * 设置厂商前缀和厂商的SN密码
     */
    G_SET_SN_PREFIX_SN_PWD,

    /**
     * 获取厂商前缀和厂商的SN密码
     */
    G_GET_SN_PREFIX_SN_PWD,

    /**
     * 设置GPONSN
     */
    G_SET_GPON_SN,

    /**
     * 获取GPONSN
     */
    G_GET_GPON_SN,

    /**
     * 设置GPON password
     */
    G_SET_GPON_PASSWORD,

    /**
     * 获取GPON password
     */
    G_GET_GPON_PASSWORD,

    /**
     * 获取基础MAC
     */
    EG_GET_BASE_MAC,

    /**
     * 设置基础mac
     */
    EG_SET_BASE_MAC,

    /**
     * 设置LoidAuth
     */
    EG_SET_LOID_PWD,

    /**
     * 获取loInfo
     */
    EG_GET_LOID_INFO,

    /**
     * 获取loid认证结果
     */
    EG_GET_LOID_AUTH,

    /**
     * 获取LOID验证信息
     */
    E_GET_LOID_AUTH,

    /**
     * 获取LOID验证信息
     */
    G_GET_LOID_AUTH,
    /**
     * 设置CPE厂商信息
     */
    EG_SET_CPE_MANUFACTURER,

    /**
     * 设置CPE厂商OUI
     */
    EG_SET_CPE_MANUFACTUREROUI,
    /**
     * 设置CPE型号
     */
    EG_SET_CPE_MODELNAME,
    /**
     * 设置CPE壳编码
     */
    EG_SET_CPE_PRODUCTCLASS,
    /**
     * 设置CPE的SN
     */
    EG_SET_CPE_SN,


    /**
     * 获取CPE厂商信息
     */
    EG_GET_CPE_MANUFACTURER,
    /**
     * 获取CPE厂商OUI
     */
    EG_GET_CPE_MANUFACTUREROUI,
    /**
     * 获取CPE型号
     */
    EG_GET_CPE_MODELNAME,
    /**
     * 获取CPE壳编码
     */
    EG_GET_CPE_PRODUCTCLASS,
    /**
     * 获取CPE的SN
     */
    EG_GET_CPE_SN,


    /**
     * 获取CPE的硬件版本
     */
    EG_GET_CPE_HARDWAREVERSION,
    /**
     * 获取CPE的软件版本
     */
    EG_GET_CPE_SOFTWAREVERSION,

    /**
     * TR069注册状态
     */
    EG_GET_TR069_STATUS_INFORM,
    /**
     * These three TR069 status constants follow EG_GET_TR069_STATUS_INFORM and fall under its note
     * on registration status.
     */
    EG_GET_TR069_STATUS_CONNREQSTATE,
    EG_GET_TR069_STATUS_ISSUERESULT,
    EG_GET_TR069_REGISTER_STATUS_RESULT,

    /**
     * 获取WAN的信息
     */
    EG_GET_WAN_INFO,

    /**
     * 获取WAN的名称
     */
    EG_GET_WAN_NAME,

    /**
     * 添加WAN连接
     */
    EG_CREATE_WAN,

    /**
     * 删除WAN连接
     */
    EG_DEL_WAN,

    /**
     * 复位
     */
    EG_RESET,


    /**
     * 重启onu
     */
    EG_REBOOT,


    /**
     * Has no note, like the constants from EG_GET_GEMPORT onward.
     */
    E_GET_PON_INFO_LLID,
    //G_获取PON的tcont的个数
    G_GET_PON_TCONT_COUNT,
    //G_获取PON的tcont的ALLOCATION ID
    G_GET_PON_TCONT_ALLOCID,
    /**
     * Setters and getters are separate constants. For example, the five EG_SET_TR069ACS_* entries
     * mirror the five EG_GET_TR069ACS_* entries.
     */
    EG_GET_GEMPORT,
    EG_GET_LLID,
    EG_GET_TCONTS,
    EG_SET_SAVE_DB,
    EG_GET_TR069ACS_URL,
    EG_GET_TR069ACS_USERNAME,
    EG_GET_TR069ACS_PASSWORD,
    EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME,
    EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD,
    EG_SET_TR069ACS_URL,
    EG_SET_TR069ACS_USERNAME,
    EG_SET_TR069ACS_PASSWORD,
    EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME,
    EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD,
    EG_GET_ACCESS_TYPE,
    EG_GET_ACS_REGISTER_RESULT,
    EG_GET_ACS_REGISTER_STATUS,
    EG_SET_ACS_REGISTER,
    EG_GET_TEMPERATURE,
    EG_GET_LASER_RX,
    EG_GET_LASER_TX,
    EG_GET_VOLTAGE,
    EG_GET_BIAS,
    EG_HEARTBEAT,
    EG_ACTIVE_PARTITION,
    EG_GET_ACTIVE_SHOW,
    EG_GET_ACTIVE_SHOW_REAL,
    EG_GET_IS_RESET_CONFIG_BOOT,
    EG_GET_AREA_CODE,
    EG_SET_AREA_CODE,
    EG_GET_FUSE_PON,
    EG_TFTP_UPDATE_VERSION,
    EG_SET_PSP_SET_RDPAWANTYPE,
    EG_SET_SIMULATION_MODE,
    EG_GET_SIMULATION_MODE,
    G_SET_OMCI_DEBUG,
    G_SET_PULL_OMCI,
    EG_SET_OPTICAL_MAPPING_TO_LAN,
    EG_GET_MAPPING_LAN,
    EG_GET_RATE,
    /**
     * Last constant, so its ordinal equals values().length - 1. New commands added before it keep
     * END last.
     */
    END;

}
