package app.device;

/**
 * Constants are numbered by declaration order, so inserting, removing or moving one shifts the
 * ordinal of every constant after it.
 */
public enum OltCommandCode {
    /**
     * BEGIN is declared first and END last, so every other code lies between them in ordinal
     * order.
     */
    BEGIN,
    /**
     * ctc获取GPON和ETH口状态
     */
    EG_GET_OTHER_LINK_STATE,
    /**
     * ctc获取光功率
     */
    EG_GET_OPTICAL_STATE,
    /**
     * 获取pon,mac2口流量
     */
    E_GET_PON_MAC_STAT,
    /**
     * 清除pon，mac2口流量
     */
    E_CLR_PON_MAC_STAT,
    /**
     * 开始pon口流量监听
     */
    G_GET_GEMSTAT_START,
    /**
     * 停止pon口流量监听
     */
    G_GET_GEMSTAT_STOP,
    /**
     * 获取端口状态信息
     */
    G_GET_GEMSTAT_INFO,

    /**
     * Declared without a description, in the same EG_ group as its neighbours.
     */
    EG_GET_ITMS_INFO,
    /**
     * 设置MAC地址
     */
    E_SET_MAC,
    /**
     * 获取MAC地址
     */
    E_GET_MAC,
    /**
     * 配置SN序列号
     */
    G_SET_SN_PREFIX,
    /**
     * 读取SN配置
     */
    G_GET_SN_PREFIX,
    /**
     * 配置SN
     */
    G_SET_SN,
    /**
     * 读取SN
     */
    G_GET_SN,
    /**
     * 配置SNPWD
     */
    G_SET_SN_PWD,
    /**
     * 读取SNPWD
     */
    G_GET_SN_PWD,
    /**
     *获取wan连接信息
     */
    EG_GET_WAN_MAC,
    /**
     *设置wan连接信息
     */
    EG_SET_WAN_MAC,
    /**
     * 设置loid注册信息
     */
    EG_SET_LOID,
    /**
     * 设置LOID密码信息
     */
    EG_SET_LOID_PWD,
    /**
     * 获取LOID注册状态
     */
    EG_GET_LOID_AUTH_STATE,
    /**
     * 获取LOID注册信息
     */
    EG_GET_LOID_AUTH_INFO,
    /**
     * 设置tr069注册公司代号
     */
    EG_SET_TR069_OUI,
    /**
     * 设置tr069注册序列号
     */
    EG_SET_TR069_SN,
    /**
     * 获取tr069 sn
     */
    EG_GET_TR069_OUISN,
    /**
     * 获取tr069 注册状态
     */
    EG_GET_TR069_STATUS,
    /**
     * 获取wan创建机制
     */
    EG_GET_WAN_INDEX,
    /**
     * 获取实例化的wan参数
     */
    EG_GET_WAN_INSTANCE,
    /**
     * 删除实例化的wan
     */
    EG_DEL_WAN_INSTANCE,
    /**
     * 恢复出厂设置
     */
    EG_RESET,
    /**
     * 重启
     */
    EG_REBOOT,
    /**
     * 获取pon口信息
     */
    E_GET_PON_INFO,

    /**
     * Paired with E_GET_PON_INFO above: the shown codes use E_, G_ and EG_ prefixes for the same
     * action.
     */
    G_GET_PON_INFO,

    /**
     * 开启pppoe拨号
     */
    EG_PPPOE_START,
    /**
     * 关闭pppoe拨号
     */
    EG_PPPOE_STOP,
    /**
     * 获取pppoe拨号状态
     */
    EG_PPPOE_SIMU_CHECK,
    /**
     * 低功耗模式开启
     */

    EG_LOWPOWER_ON,

    /**
     * 低功耗模式关闭
     */
    EG_LOWPOWER_OFF,

    /**
     * Enabling counterpart of EG_SET_DISABLE_VOIP below.
     */
    EG_SET_ENABLE_VOIP,

    /**
     *
     * 设置voip注册语音不可用
     */
    EG_SET_DISABLE_VOIP,


    /**
     *
     * 配置语言服务器
     */
    EG_SET_SIP_SERVER,

    /**
     *
     * sip服务器
     */
    EG_SET_SIP_REGISTER_SERVER,

    /**
     *代理服务器
     */

    EG_SET_SIP_OUTBOUND,


    /**
     *
     * 设置sip验证名称
     */
    EG_SET_AUTH_NAME,


    /**
     *
     * 设置sip密码名称
     */
    EG_SET_DIGEST_NAME,

    /**
     *
     * 设置sip密码名称
     */
    EG_SET_AUTH_PWD,

    /**
     * 保存数据库
     */
    EG_SET_SAVE_DB,

    /**
     *TR069TRACE
     */
    EG_SET_TRACE_TR069_ON,

    /**
     * Off switch matching EG_SET_TRACE_TR069_ON.
     */
    EG_SET_TRACE_TR069_OFF,

    /***
     * EG_SET_TRACE_OAM命令
     */
    EG_SET_TRACE_OAM_ON,

    /**
     * Off switch matching EG_SET_TRACE_OAM_ON.
     */
    EG_SET_TRACE_OAM_OFF,
    /***
     * EG_SET_TRACE_OMCI命令
     */
    EG_SET_TRACE_OMCI_ON,

    /**
     * Off switch matching EG_SET_TRACE_OMCI_ON.
     */
    EG_SET_TRACE_OMCI_OFF,

    /***
     * EG_SET_TRACE_ENABLE TRACE总开关
     */
    EG_SET_TRACE_ENABLE,
    /***
     * EG_SET_TRACE_disABLE TRACE总开关
     */
    EG_SET_TRACE_DISABLE,

    /**
     * 获取TR069 acs用户名 密码
     */
    EG_GET_TR069ACS_INFO,
    /**
     * 设置tr069acs用户名 密码
     */
    EG_SET_TR069ACS_INFO,

    /**
     * 获取itms用户名 密码
     */
    EG_GET_TR069REQUEST_INFO,

    /**
     * 设置itms用户名 密码
     */

    EG_SET_TR069REQUEST_INFO,

    /**
     * Declared without a description, between the TR069 request codes and the LAN mode codes.
     */
    EG_SET_TRACE_TABLELIST_ON,
    /**
     * 获取路由模式
     */
 EG_GET_LANMODE,

    /**
     * 设置路由模式
     */

    EG_SET_LANMODE,

    /**
     * 获取acs注册信息
     */
    EG_GET_ACS_REGISTE,
    /**
     * 设置acs注册信息
     */
    EG_SET_ACS_REGISTE,

    /**
     * 向OLT发送心跳
     */
    EG_HEARTBEAT,

    /**
     * 设置光模块切换
     */
    EG_SET_OPTICAL_MAPPING_TO_LAN,

    /**
     * E_ and G_ variants of the same auth status query.
     */
    E_GET_AUTHSTATUS,
    G_GET_AUTHSTATUS,

    /**
     * A separate constant from EG_GET_OPTICAL_STATE near the top; the two are not interchangeable.
     */
    EG_GET_OPTICAL_POWER,
    /**
     * 创建wan命令
     */
    EG_CREATE_WAN,

    /**
     * 获取设备信息
     */
    EG_GET_DEVICE_INFO,

    /**
     * Keep END last so it stays the highest ordinal.
     */
    END

}
