package app.device;

public enum OnuCommandId {
    /**
     * BEGIN and END are markers, not commands; real ids lie strictly between them.
     */
    BEGIN,
    /**
     * Inserting or moving an entry shifts the ordinal of every later one, so anything that stores
     * or compares ordinal() values changes with it.
     */
    G_GET_GPON_REG,//GPON注册状态
    E_GET_EPON_REG,//EPON协议 获取注册状态
    EG_GET_PON_STAT,//获取PON口状态
    EG_CLR_PON_STAT,//清除PON口状态
    EG_GET_DEV_INFO,//GPON获取模块版本号

    G_SET_SN_PREFIX_SN_PWD,//GPON设置用户名和密码前缀和用户名
    G_GET_SN_PREFIX_SN_PWD,//GPON获取用户名和密码前缀和用户名

    G_SET_GPON_SN,//GPON设置 GPON SN
    G_GET_GPON_SN,//GPON获取 GPON SN
    G_SET_GPON_PASSWORD,//GPON设置认证口令
    G_GET_GPON_PASSWORD,//GPON获取认证口令
    EG_GET_BASE_MAC,//GPON获取基本信息 GPON MAC
    EG_SET_BASE_MAC,//GPON设置基本信息 GPON MAC

    EG_SET_LOID_PWD,//GPON设置LOID PWD
    EG_GET_LOID_INFO,//GPON获取LOID信息
    EG_GET_LOID_AUTH,//GPON获取LOID认证信息    LoidAuthCommand

    EG_SET_CPE_MANUFACTURER,//GPON设置CPE制造商信息
    EG_SET_CPE_MANUFACTUREROUI,//GPON设置CPE制造商OUI字符串
    EG_SET_CPE_MODELNAME,//GPON设置CPE型号
    EG_SET_CPE_PRODUCTCLASS,//GPON设置CPE器具类
    EG_SET_CPE_SN,//GPON设置CPE序编号
    EG_GET_CPE_MANUFACTURER,//GPON获取CPE制造商
    EG_GET_CPE_MANUFACTUREROUI,//GPON获取CPE制造商OUI字符串
    EG_GET_CPE_MODELNAME,//GPON获取CPE型号
    EG_GET_CPE_PRODUCTCLASS,//GPON获取CPE器具类
    EG_GET_CPE_SN,//GPON获取CPE序编号
    EG_GET_CPE_HARDWAREVERSION,//GPON获取CPE硬件版本
    EG_GET_CPE_SOFTWAREVERSION,//GPON获取CPE软件版本

    EG_GET_TR069_STATUS_INFORM,//GPON获取TR069发送过Inform报文的状态
    EG_GET_TR069_STATUS_CONNREQSTATE,//GPON获取TR069接收到ACS请求的状态
    EG_GET_TR069_STATUS_ISSUERESULT,//GPON获取TR069执行结果状态
    EG_GET_TR069_REGISTER_STATUS_RESULT,//GPON获取TR069向ACS注册的状态和结果

    EG_GET_WAN_INFO,//GPON获取WAN信息
    EG_GET_WAN_NAME,//GPON获取虚拟接口名称
    EG_CREATE_WAN,//GPON创建虚拟接口
    EG_DEL_WAN,//GPON删除虚拟接口
    EG_RESET,//GPON恢复出厂设置
    EG_REBOOT,//GPON重启

    E_GET_PON_INFO_LLID,//GPON获取PON口信息LLID

    G_GET_PON_TCONT_COUNT,//GPON获取GEM携带的T-CONT数量
    G_GET_PON_TCONT_ALLOCID,//GPON获取T-CONT的ALLOC ID列表

    EG_GET_GEMPORT,//GPON获取GEM端口
    EG_GET_LLID,//GPON获取LLID
    EG_GET_TCONTS,//GPON获取TCONT列表

    EG_SET_SAVE_DB,//GPON保存数据库
    EG_GET_TR069ACS_URL,//获取TR069 ACS-URL
    EG_GET_TR069ACS_USERNAME,//获取TR069 ACS用户名
    EG_GET_TR069ACS_PASSWORD,//获取TR069 ACS密码

    EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME,//获取连接ACS的用户名
    EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD,//获取连接ACS的密码

    EG_SET_TR069ACS_URL,//设置TR069 ACS-URL
    EG_SET_TR069ACS_USERNAME,//设置TR069 ACS用户名
    EG_SET_TR069ACS_PASSWORD,//设置TR069 ACS密码
    EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME,//设置连接ACS的用户名
    EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD,//设置连接ACS的密码

    EG_GET_ACCESS_TYPE,//获取上电接入方式
    EG_GET_ACS_REGISTER_RESULT,//获取注册ACS结果
    EG_GET_ACS_REGISTER_STATUS,//获取注册ACS状态
    EG_SET_ACS_REGISTER,//设置注册ACS

    EG_GET_TEMPERATURE,//获取实时温度
    EG_GET_LASER_RX,//获取实时Rx功率
    EG_GET_LASER_TX,//获取实时Tx功率
    EG_GET_VOLTAGE,//获取实时电压
    EG_GET_BIAS,//获取实时偏置电流

    EG_HEARTBEAT,//发心跳
    EG_ACTIVE_PARTITION,//激活分区
    EG_GET_ACTIVE_SHOW,//获取预激活分区
    EG_GET_ACTIVE_SHOW_REAL,//获取当前激活分区
    EG_GET_IS_RESET_CONFIG_BOOT,//获取模块默认分区是否正确，如错误便自动引导、回滚到正确分区

    EG_GET_AREA_CODE,//获取区域码
    EG_SET_AREA_CODE,//设置区域码

    EG_GET_FUSE_PON,//获取模块PON口是否锁定

    EG_TFTP_UPDATE_VERSION,//TFTP带版本路径下自动升级、模块自动联网下载

    EG_SET_PSP_SET_RDPAWANTYPE,//自动匹配IPV4或者IPV6业务
    EG_SET_SIMULATION_MODE,//设置模块模拟模式
    EG_GET_SIMULATION_MODE,//获取模块当前模式
    G_SET_OMCI_DEBUG,//(中兴)打开模块OMCI调试接口
    G_SET_PULL_OMCI,//(中兴)设置拉取OMCI消息代码
    EG_SET_OPTICAL_MAPPING_TO_LAN,//过内网

    EG_GET_SERVICE_PROVIDER,//获取LOID运营商标识
    EG_GET_RATE,//获取激活速率

    /**
     * New ids go above END, so an ordinal range check between BEGIN and END still covers them.
     */
    END

}
