/*
 * Switches a super module on or off over BluetoothChannel and reads the outcome from byte 9 of the
 * synchronous reply. isReady sends the power-off command and isPowered the power-on command, each
 * with an empty payload. The constructor only calls OnuState.getInstance and ignores its argument.
 */
package app.device;

import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.IOException;

/**
 * 管理超级模块上下电
 */
public class SuperModuleController implements PowerState {

    public SuperModuleController(SuperModuleConst.ProcessEnum processEnum) {
        OnuState.getInstance();
    }

    @Override
    public boolean isReady() throws InterruptedException {
        byte[] data = ProtocolCommand.SuperModulPowerOff.encode(new byte[0]);
        byte[] heCheckData;
        try {
            heCheckData = BluetoothChannel.writeSync(data, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure on power-off counts as true here, while isPowered treats the same
            // failure as false.
            return true;
        }
        // The reply must be at least 10 bytes long. 32 is 0x20, the status HeCheckController
        // handles as power-off success.
        return heCheckData[9] == 32 ? true : false;
    }

    @Override
    public boolean isPowered() throws InterruptedException {
        byte[] data = ProtocolCommand.SuperModulPowerOn.encode(new byte[0]);
        byte[] heCheckData;
        try {
            heCheckData = BluetoothChannel.writeSync(data, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // 16 is 0x10, the power-on success status in HeCheckController; this wait is 1000, against
        // 5000 for power-off.
        return heCheckData[9] == 16 ? true : false;
    }
}
