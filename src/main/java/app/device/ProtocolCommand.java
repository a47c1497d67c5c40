/*
 * Builds framed byte commands: each constant carries a command code and optional default data, and
 * its frame is an 8-byte header, the data section, and a 4-byte trailer. toBytes, encode and
 * encodeStrings pick the data, falling back to the defaults when given none, and assemble writes
 * the 16-bit total length into the header and two checksum bytes from CommandRunner.checksum into
 * the trailer. Each constant owns its header and trailer arrays, and every assemble call
 * overwrites the checksum bytes in that constant's trailer, so calls on one constant share that
 * state.
 */
package app.device;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * 帧头|长度|命令码|数据|校验|帧尾
 */
public enum ProtocolCommand {
    /**
     * 二维码模块开电
     */
    BarCodePowerOn((byte) 0xEB, (byte) 0x01, (byte) 0x01),
    BarCodePowerOff((byte) 0xEB, (byte) 0x01, (byte) 0x02),
    /**
     * No default data: toBytes() yields a 12-byte frame whose length bytes are 0x00 0x0C and whose
     * data section is empty.
     */
    BarCodeTrigger((byte) 0xEC),
    SuperModulPowerOn((byte) 0xA1, (byte) 0x01, (byte) 0x01),
    SuperModulPowerOff((byte) 0xA1, (byte) 0x01, (byte) 0x02),
    SuperModulUpdateOrder((byte) 0x2E),

    /**
     * 查询版本和厂商号
     */
    GetVersionAndRegion((byte) 0xA9),
    GetCurrentTimeOrder((byte) 0xC1),

    /**
     * 终止速率测试
     */
    StopSpeedTestOrder((byte) 0xA8),
    SetNetworkParamOrder((byte) 0xA6),

    /**
     * 开始网络速率测试
     */
    StartSpeedTest((byte) 0x0C),
    /**
     * 删除文件夹下的文件
     */
    DeletFilesOrder((byte) 0xF3, (byte) 0x01, (byte) 0x01),

    /**
     * 浏览文件夹
     */
    BrowseFilesOrder((byte) 0xF2),

    /**
     * 查询模块的注册号
     */
    GetFunctionRegisterNo((byte) 0xED),
    /**
     * 开启无线热点命令
     */
    OpenAp((byte) 0xCC, (byte) 0x01, (byte) 0x01),

    CloseAp((byte) 0xCC, (byte) 0x01, (byte) 0x02),
    /**
     * 查询 开激光
     */
    LookforPowerOn((byte) 0xEF, (byte) 0x01, (byte) 0x01),

    LookforPowerOff((byte) 0xEF, (byte) 0x01, (byte) 0x02),
    /**
     * 网络命令
     */
    PingOrde((byte) 0xD1),
    /**
     * 显示 网络接口 配置 ifconfig端口 命令
     */
    Ifconfig((byte) 0xD3),
    /**
     * 查看 添加移除 ip 路由 route 命令
     */
    Route((byte) 0xD4),
    /**
     * 追踪 追踪路由 命令  traceroute
     */
    Tracert((byte) 0xD5),
    StopTracert((byte) 0xD6),
    StopPing((byte) 0xD2),
    StartTcpDump((byte) 0xF1),
    StopTcpDump((byte) 0xF4),
    /**
     * 光猫使能命令
     */
    CablePowerOn((byte) 0x3B, (byte) 0x01, (byte) 0x01),
    CablePowerOff((byte) 0x3B, (byte) 0x01, (byte) 0x02),
    FlashLightPowerOn((byte) 0x3C, (byte) 0x01, (byte) 0x01),
    FlashLightPowerOff((byte) 0x3C, (byte) 0x01, (byte) 0x02),
    /**
     * 测试红色的光
     */
    RedLightPowerOn((byte) 0x3A, (byte) 0x01, (byte) 0x01),
    RedLightPowerOff((byte) 0x3A, (byte) 0x01, (byte) 0x02),
    /**
     * pon获取光模块接收信号 ceil
     */
    RevPonValueOrder((byte) 0x08, (byte) 0x01, (byte) 0x01),

    /**
     * pon停止命令
     */
    PonStopOrder((byte) 0x09, (byte) 0x00),

    /**
     * pon上限值命令
     */
    PonCeilOrder((byte) 0x0B, (byte) 0x03),

    /**
     * pon开始命令
     */
    StartPonTest((byte) 0x07),
    /**
     * 扫描附近 ap
     */
    ScanRemoteAp((byte) 0xB1, (byte) 0x01),

    /**
     * 获取远程设备连接状态
     */
    GetRemoteApConnectState((byte) 0xB3,
            (byte) 0x01, (byte) 0x00),

    /**
     * 获取连接的状态(包含 ip地址 ssid 密码 网关 子网掩码等等)
     */
    GetRemoteApConnectDetail((byte) 0x5B, (byte) 0x01, (byte) 0x00),
    /**
     * 固件升级
     */
    UpdateFirmware((byte) 0xAB),
    /**
     * 关闭5G
     */
    Close5G((byte) 0xAC),

    /**
     * 心跳
     */
    HeardBeat((byte) 0xAD, (byte) 0x01, (byte) 0x00),

    /**
     * 功能请求
     */
    FunctionAsk((byte) 0xAE, (byte) 0x01, (byte) 0x00),
    /**
     * 自检模块 电源状态（开关电）
     */
    QingCheckPowerOn((byte) 0xB4, (byte) 0x01, (byte) 0x01),
    QingCheckPowerOff((byte) 0xB4, (byte) 0x01, (byte) 0x02),
    /**
     * 开始自检
     */
    StartQingCheck((byte) 0xB2, (byte) 0x01, (byte) 0x00),

    /**
     * 自检成功
     */
    ReplyQingCheckSuc((byte) 0xB8, (byte) 0x01, (byte) 0x10),

    /**
     * 自检失败
     */
    ReplyQingCheckFaul((byte) 0xB8, (byte) 0x01, (byte) 0x11),
    /**
     * 自检模块 电源状态（开关电）
     */
    HeCheckPowerOn((byte) 0xB5, (byte) 0x01, (byte) 0x01),
    HeCheckPowerOff((byte) 0xB5, (byte) 0x01, (byte) 0x02),
    /**
     * 开始自检
     */
    StartHeCheck((byte) 0xB6, (byte) 0x01, (byte) 0x00),
    /**
     * 自检成功
     */
    ReplyHeCheckSuc((byte) 0xB7, (byte) 0x01, (byte) 0x10),
    /**
     * 自检失败
     */
    ReplyHeCheckFaul((byte) 0xB7, (byte) 0x01, (byte) 0x11),
    /**
     * 自检状态
     */
    HeCheckProcessStatus((byte) 0xBB, (byte) 0x01, (byte) 0x00),
    /**
     * s120 获取版本
     */
    S120Version((byte) 0xBA, (byte) 0x01, (byte) 0x00),
    /**
     * 开始升级
     */
    S120UpdateBegin((byte) 0x40, (byte) 0x10, (byte) 0x01, (byte) 0x01),
    /**
     * 结束升级
     */
    S120updateEnd((byte) 0x40, (byte) 0x20, (byte) 0x01, (byte) 0x02),
    /**
     * 传输升级包
     */
    S120updateTrans((byte) 0x41, (byte) 0x00),
    /**
     * 波测试开始
     */
    BoCeStart((byte) 0x50),
    /**
     * 波测试停止
     */
    BoCeStop((byte) 0x50, (byte) 0x01, (byte) 0x02),
    /**
     * 固件升级 上位机自行扫描
     */
    FirmwareUpdateByItself((byte) 0xA3, (byte) 0x00),
    /**
     * 插线板关闭
     */
    QingHeChaClose((byte) 0x42, (byte) 0x01, (byte) 0x00),
    /**
     * 插线板打开
     */
    QingHeChaOpen((byte) 0x42, (byte) 0x01, (byte) 0x01),
    /**
     * 固件升级 电脑提供升级包
     */
    FirmwareCheckUadate((byte) 0xAF, (byte) 0x00),
    /**
     * 剪切板读取
     */
    GetClipState((byte) 0x31, (byte) 0x00),
    /**
     * 降接口返回数据, 直接把数据传给pc, 把pc发送的数据直接透传给降接口的模块
     */
    TransparentTransfer((byte) 0xA5),
    /**
     * wifi 6 box
     */
    Wifi6BoxOpen((byte) 0x66, (byte) 0x01, (byte) 0x01),
    Wifi6BoxClose((byte) 0x66, (byte) 0x01, (byte) 0x02),

    /**
     * 检测wifi 6 box更新
     */
    checkWifi6BoxUpdate((byte) 0x6A, (byte)0x01,(byte)0x00),
    wifi6BoxUpdate((byte) 0x6B,(byte)0x01, (byte)0x00),
    notifyWillDoLogic((byte) 0x32);


    private final byte code;
    /**
     * Sent when encode gets an empty array or encodeStrings gets no strings; it is empty, not
     * null, for constants listed with only a code.
     */
    private final byte[] defaultData;
    /**
     * Bytes 0 to 4 are fixed by the constructor, bytes 5 and 6 hold the frame length big-endian,
     * and byte 7 holds the command code.
     */
    private final byte[] header = new byte[8];
    /**
     * Bytes 0 and 1 receive the checksum on each assemble; bytes 2 and 3 are the fixed closing
     * bytes 0xEE 0xFF.
     */
    private final byte[] trailer = new byte[4];

    // 组帧
    ProtocolCommand(byte code, byte... defaultData) {
        this.code = code;
        // Bytes 5 and 6 are left zero here and filled per frame in assemble.
        header[0] = (byte) 0xDD;
        header[1] = 0x02;
        header[2] = 0x01;
        header[3] = 0x03;
        header[4] = 0x00;
        header[7] = code;
        trailer[2] = (byte) 0xEE;
        trailer[3] = (byte) 0xFF;
        this.defaultData = defaultData;
    }

    /**
     * Same as encode with an empty array, so the frame carries the default data.
     */
    public byte[] toBytes() {
        return encode(new byte[0]);
    }

    public byte[] encode(byte[] data) {
        // data must be non-null, and an explicitly empty array cannot be sent when defaults exist,
        // since length 0 selects defaultData.
        return assemble(header, data.length == 0? defaultData : data, trailer);
    }

    public final byte[] assemble(byte[] header, byte[] data, byte[] trailer) {
        // Counts the frame as 12 bytes plus the data, so BarCodePowerOn with data 01 01 gives 14,
        // stored as 0x00 0x0E.
        int size = 8 + 4; // header + trailer
        if (data != null) {
            size += data.length;
            // The local header now refers to the combined header-plus-data array, so the length
            // bytes and checksum apply to it; with null data they are written into the header
            // array passed in.
            header = CommandRunner.concat(header, data);
        }
        // The length field holds 16 bits, big-endian, so sizes up to 65535 bytes fit.
        header[5] = (byte) (size >> 8);
        header[6] = (byte) (size);
        byte[] checkSum = CommandRunner.checksum(header);
        // Writes into the trailer array passed in, which for every caller within this enum is the
        // constant's own trailer field.
        trailer[0] = checkSum[0];
        trailer[1] = checkSum[1];
        return CommandRunner.concat(header, trailer);
    }

    public byte[] encodeStrings(String... strings) {
        byte[] data;
        // No strings means default data, one string is sent as its text (every caller passes JSON
        // or a file path), and more than one throws InvalidParameterException listing them.
        if (strings.length == 0) {
            data = this.defaultData;
        } else if (strings.length == 1) {
            data = CommandRunner.toBytes(strings[0]);
        } else {
            throw new InvalidParameterException(Arrays.toString(strings));
        }
        return assemble(header, data, trailer);
    }
}
