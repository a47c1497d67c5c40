/*
 * Sends function-related commands to the device over BluetoothChannel and reads the replies. Each
 * call writes synchronously with a 2-second timeout. Constructing an instance installs a
 * VersionCodeParser as the shared static codec, which getRegisterNo needs before it can decode a
 * reply.
 */
package app.device;

import com.ralvivan.support.openapi.PonTestOpenApi;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 当前功能
 */
public class FunctionController implements TimeoutCallback {

    /**
     * Static, so it is shared by all instances, and each new controller replaces it.
     */
    public static ResponseHandler codec;

    /**
     * Status 0 sends the close command and any other value sends the open command. Success needs
     * byte 9 of the reply to equal the status, so status 1 needs a reply byte of 1.
     */
    public boolean setFunctionSwitch(int status) throws IOException, InterruptedException {
        boolean falg = false;
        byte[] cmd;
        if (status == 0) {
            cmd = ProtocolCommand.QingHeChaClose.toBytes();
        } else {
            cmd = ProtocolCommand.QingHeChaOpen.toBytes();
        }

        byte[] rev = null;
        try {
            rev = BluetoothChannel.writeSync(cmd, 2000);
        } catch (SocketTimeoutException e) {
            if (AppConfig.debugEnabled) {
            }
        }
        if (rev != null) {
            if (rev[9] == (byte) status) {
                falg = true;
                if (AppConfig.debugEnabled) {
                }
            }
        }
        return falg;
    }

    public long getRegisterNo() throws IOException, InterruptedException {
        byte[] rev = null;
        rev = BluetoothChannel.writeSync(ProtocolCommand.GetFunctionRegisterNo.toBytes(), 2000);
        if (AppConfig.debugEnabled) {
        }
        // The cast only works when the codec returns a Long. Any other result throws
        // ClassCastException.
        long result = (long) codec.parseResponse(rev);
        if (AppConfig.debugEnabled) {

        }
        return result;
    }



    public int getCurrentFunction() throws IOException, InterruptedException {
        byte[] rev = null;

        byte[] cmd = ProtocolCommand.FunctionAsk.toBytes();
        // The request frame is two extra leading bytes, 16 and 0, followed by the FunctionAsk
        // command bytes.
        byte[] bytes = new byte[2 + cmd.length];
        bytes[0] = 16;
        bytes[1] = 0;
        System.arraycopy(cmd, 0, bytes, 2, cmd.length);
        rev = BluetoothChannel.writeSync(bytes, 2000);
        int result = 31;//未能获取当前功能时返回31
        if (AppConfig.debugEnabled) {
        }
        // Only an 0xAE reply is trusted. Byte 9 becomes the function and byte 4 is stored in a
        // global static. Any other reply leaves the default of 31.
        if (rev[7] == (byte) 0xAE) {
            result = rev[9];
            PonTestOpenApi.waveLengthGroupType = rev[4];
            if (AppConfig.debugEnabled) {
            }
        } else {
            if (AppConfig.debugEnabled) {
            }
        }
        return result;

    }

    @Override
    public void execute() {
        codec = new VersionCodeParser();

    }

    public FunctionController() {
        execute();
    }
}
