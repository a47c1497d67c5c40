/*
 * Holds protocol constants; NONE is the no-error code.
 */
package app.ble.protocol;

public class PacketConstants {
    //======================= 错误类型 ========================
    public static final int NONE = 0x00;

    static {
        new ThreadLocal<Integer>();
    }
}
