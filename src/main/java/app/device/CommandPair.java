/*
 * Immutable pair holding one PacketHandler and one Packet, exposed as the final fields first and
 * second.
 */
package app.device;

public final class CommandPair {

    public final PacketHandler first;

    public final Packet second;

    public CommandPair(PacketHandler handler,
            Packet packet) {
        this.first = handler;
        this.second = packet;
    }

}
