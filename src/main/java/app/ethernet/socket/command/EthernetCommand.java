package app.ethernet.socket.command;

/*
* @Description: 以太网命令枚举
*/
public enum EthernetCommand {
    // 开启 ETHERNET
    enableEthernet,
    // 关闭 ETHERNET
    disableEthernet,
    // 设置静态IP
    setStatic,
    // 开启 DHCP
    startDHCP,
    // 关闭 DHCP
    stopDHCP,
    // 获取网络信息
    getNetInfo,
    // 开启 PPPoE
    startPPPoE,
    // 关闭 PPPoE
    stopPPPoE,
    // 获取 PPPoE 状态
    getPppoeState,
    // 获取 PPPoE 网络信息
    getPPPoENetInfo;
}
