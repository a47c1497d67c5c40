/*
 * Switches super-module power over Bluetooth, but only for the Banan113BTProgress process. For any
 * other process both checks report ready at once without sending anything. Both methods set the
 * same ready flag and never set it back to false.
 */
package app.device;

import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.IOException;

/**
 * 超模开关控制器
 */
public class PowerController2 implements PowerState {
    public boolean ready = false;
    public SuperModuleConst.ProcessEnum process = null;

    @Override
    public boolean isReady() throws InterruptedException {
        // Sends the power-off command with a 5-second timeout. A reply byte 9 of 0x20 sets ready.
        // An IO failure returns false and leaves the flag unchanged.
        if (process == SuperModuleConst.ProcessEnum.Banan113BTProgress) {
            //发送超模下电命令
            byte[] cmd = ProtocolCommand.SuperModulPowerOff.encode(new byte[0]);
            byte[] rev = null;
            try {
                rev = BluetoothChannel.writeSync(cmd, 5000);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // When the byte differs, the method returns whatever ready already held, which may be
            // true from an earlier call.
            if (rev[9] == (byte) 0x20)
                ready = true;
        } else {
            ready = true;
        }

        return ready;
    }


    @Override
    public boolean isPowered() throws InterruptedException {
        if (process == SuperModuleConst.ProcessEnum.Banan113BTProgress) {
            //发送超模上电命令
            byte[] cmd = ProtocolCommand.SuperModulPowerOn.encode(new byte[0]);
            byte[] rev = null;
            try {
                // Sends the power-on command with a 1-second timeout. A reply byte 9 of 0x10 sets
                // the same ready flag.
                rev = BluetoothChannel.writeSync(cmd, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (rev[9] == (byte) 0x10)
                ready = true;
        } else {
            ready = true;
        }
        return ready;

    }


    public PowerController2(SuperModuleConst.ProcessEnum process) {
        this.process = process;
    }
}
