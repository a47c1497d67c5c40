/*
 * ResponseHandler whose listener and data callbacks do nothing; it only decodes a version code
 * from a raw packet.
 */
package app.device;

public class VersionCodeParser implements ResponseHandler {
    @Override
    public void setListener(EventHandler proxy) {
    }

    @Override
    public void onData(int type, int code, int evt, Object pack) {

    }

    // 入参 =字节序列
    @Override
    public Object parseResponse(byte[] packet) {
        String message = "rve versioncode --->" + CommandRunner.bytesToHex(packet);

        long lResult = 0L;
        // Only a 21-byte packet with 0xED at index 7 is decoded, and anything else returns 0. The
        // packet needs at least 8 bytes, because index 7 is read first.
        if (packet[7] == ((byte) 0xED) && packet.length == 21) {
            byte[] tVcodeData = new byte[8];
            System.arraycopy(packet, 9, tVcodeData, 0, 8);

            // Bytes 9 to 16 form a big-endian long: last two bytes 0x01 0x02 with the rest zero
            // give 258.
            lResult = (((long) tVcodeData[0] & 0xFF) << 56) |
                    (((long) tVcodeData[1] & 0xFF) << 48) |
                    (((long) tVcodeData[2] & 0xFF) << 40) |
                    (((long) tVcodeData[3] & 0xFF) << 32) |
                    (((long) tVcodeData[4] & 0xFF) << 24) |
                    (((long) tVcodeData[5] & 0xFF) << 16) |
                    (((long) tVcodeData[6] & 0xFF) << 8) |
                    (((long) tVcodeData[7] & 0xFF) << 0);

        }

        if (AppConfig.debugEnabled) {

        }

        return lResult;


    }


}
