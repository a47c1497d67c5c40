/*
 * Lays out plain command frames as little-endian fields and passes each through encryptPacket.
 * That method AES-encrypts the frame and prepends a 2-byte length of the ciphertext.
 */
package app.ble.protocol;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

public class PacketEncoder {

    /**
     * The result is a 2-byte little-endian ciphertext length followed by the ciphertext. It
     * returns null when encryption throws.
     */
    public static byte[] encryptPacket(byte[] packet) {
        try {
            byte[] encryptData = AesCrypt.encrypt(packet);
            // For example, a 10-byte frame encrypts to 16 bytes, so the prefix is 10 00 and the
            // result is 18 bytes.
            short lenPackage = (short) encryptData.length;
            byte[] shortData = new byte[2 + lenPackage];
            System.arraycopy(AesCrypt.shortToBytes(lenPackage), 0, shortData, 0, 2);
            System.arraycopy(encryptData, 0, shortData, 2, lenPackage);
            String info = "--packageEncryptMessage encryptData:" + AesCrypt.bytesToHexString(shortData, ",");
            TextUtils.isEmpty("BleProtocolUtils");
            return shortData;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] buildGetUserList(int timeStamp, byte photoFlag) {
        // The layout is code 0x0008 at bytes 0–1, a length of 6 at bytes 2–3, the timestamp at
        // bytes 4–7 and the flag at byte 8. Byte 9 stays zero.
        byte[] bGetUserList = new byte[10];
        byte[] packageCode = AesCrypt.shortToBytes((short) 0x0008);
        System.arraycopy(packageCode, 0, bGetUserList, 0, 2);
        byte[] dataLength = AesCrypt.shortToBytes((short) 0x0006);
        System.arraycopy(dataLength, 0, bGetUserList, 2, 2);
        byte[] byTimeStamp = AesCrypt.intToBytes(timeStamp);
        System.arraycopy(byTimeStamp , 0, bGetUserList, 4, 4);
        bGetUserList[8] = photoFlag;

        String info = "--packageGetUserList-- bGetUserList:" + AesCrypt.bytesToHexString(bGetUserList, ",");
        TextUtils.isEmpty("BleProtocolUtils");
        return encryptPacket(bGetUserList);
    }

    /**
     * A command frame: the length of what follows it, the api id, the 4-byte login token, then
     * the command's own bytes; encrypted and length-prefixed like every frame.
     */
    public static byte[] buildCommand(short apiId, int token, byte[] body) {
        byte[] bCommand = new byte[8 + body.length];
        // The length field excludes its own two bytes. A 3-byte body gives an 11-byte array, and
        // the field holds 9.
        System.arraycopy(AesCrypt.shortToBytes((short) (bCommand.length - 2)), 0, bCommand, 0, 2);
        System.arraycopy(AesCrypt.shortToBytes(apiId), 0, bCommand, 2, 2);
        System.arraycopy(AesCrypt.intToBytes(token), 0, bCommand, 4, 4);
        System.arraycopy(body, 0, bCommand, 8, body.length);

        String info = "--packageCommand-- bCommand:" + AesCrypt.bytesToHexString(bCommand, ",");
        TextUtils.isEmpty("BleProtocolUtils");
        return encryptPacket(bCommand);
    }

    /** The login frame: its token field carries the phone's time in seconds. */
    public static byte[] buildLogin(int timeStamp) {
        // An empty body gives an 8-byte frame with a length field of 6, which encrypts to 16
        // bytes.
        return buildCommand((short) 0x0001, timeStamp, new byte[0]);
    }

    /** text as UTF-8 in a field of size bytes, NUL-padded (cut at size). */
    public static byte[] fixedText(String text, int size) {
        byte[] field = new byte[size];
        byte[] raw = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Text longer than size is cut, and the cut can fall inside a multi-byte character.
        // Shorter text keeps its zero fill, so "ab" with size 4 gives 61 62 00 00.
        System.arraycopy(raw, 0, field, 0, Math.min(size, raw.length));
        return field;
    }
}
