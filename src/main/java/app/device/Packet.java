/*
 * Record of one frame: its layer, whether it came from a frame or the user, whether it is a
 * command or a reply, a length, a timestamp, and payload and checksum bytes.
 */
package app.device;

public final class Packet {
    public final Layer layer;

    public final Origin origin;

    public final Direction direction;

    /**
     * Stored as given and never checked against payload.length.
     */
    public final int length;

    public final long timestamp;

    public final byte[] payload;

    public final byte[] checksum;

    public Packet(Layer layer, Origin origin, Direction direction, int length, long timestamp, byte[] payload, byte[] checksum) {
        this.layer = layer;
        this.origin = origin;
        this.direction = direction;
        this.length = length;
        this.timestamp = timestamp;
        // Both arrays are kept by reference, so later changes made by the caller show through
        // these final fields.
        this.payload = payload;
        this.checksum = checksum;
    }

    public enum Layer {
        Base
    }

    public enum Direction {
        Cmd, Reply
    }

    public enum Origin {
        Frame, User
    }
}
