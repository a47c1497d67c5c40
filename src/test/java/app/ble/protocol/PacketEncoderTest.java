package app.ble.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The lock's get-user-list request: framed, encrypted, and read back as the lock reads it. */
@RunWith(RobolectricTestRunner.class)
public class PacketEncoderTest {

    @Test
    public void getUserListPacketDecryptsToItsFields() throws Exception {
        byte[] frame = PacketEncoder.buildGetUserList(0x01020304, (byte) 1);

        short length = AesCrypt.bytesToShort(frame, 0);
        assertEquals(frame.length - 2, length);
        assertEquals(16, length); // 10 bytes padded to one AES block

        byte[] plain = AesCrypt.decrypt(Arrays.copyOfRange(frame, 2, frame.length));
        assertEquals(10, plain.length);
        assertEquals(0x0008, AesCrypt.bytesToShort(plain, 0));
        assertEquals(0x0006, AesCrypt.bytesToShort(plain, 2));
        assertEquals(0x01020304, AesCrypt.bytesToIntAt(plain, 4));
        assertEquals(1, plain[8]);
        assertEquals("08,00,06,00", AesCrypt.bytesToHexString(Arrays.copyOf(plain, 4), ","));
    }

    @Test
    public void emptyPacketIsNotEncrypted() throws Exception {
        assertEquals(null, AesCrypt.encrypt(new byte[0]));
        assertArrayEquals(new byte[] {4, 3, 2, 1}, AesCrypt.intToBytes(0x01020304));
    }
}
