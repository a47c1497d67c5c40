/*
 * Subclasses implement one callback taking a command pair and raw packet bytes.
 */
package app.device;

/**
 * 处理不同类型的数据包
 */
public abstract class PacketHandler {
    public abstract void handlePacket(CommandPair dataPair, byte[] packetData);
}
