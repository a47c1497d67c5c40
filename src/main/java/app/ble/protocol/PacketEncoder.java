package app.ble.protocol;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

public class PacketEncoder {

    public static byte[] encryptPacket(byte[] packet) {
        try {
            byte[] encryptData = AesCrypt.encrypt(packet);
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
}
