/*
 * Switches the red light on or off by sending the matching protocol command synchronously over the
 * Bluetooth channel.
 */
package app.device;

import android.util.Log;

import java.io.IOException;

//红光
////////////////////////////////////////////////////////////////////////////////////////////////////
public class RedLightController implements ProtocolListener {
    /**
     * Returns true once writeSync returns without an IOException and false when it throws one; an
     * InterruptedException from the wait goes to the caller.
     */
    public boolean powerOnRedLight() throws InterruptedException {
        boolean bFlag = false;

        ProtocolCommand cmd = ProtocolCommand.RedLightPowerOn;
        byte[] cmdBytes = cmd.toBytes();
        try {
            BluetoothChannel.writeSync(cmdBytes, 5L);
            Log.e("RedLightManager", "红光上电");
            bFlag = true;
        } catch (IOException e) {
            e.printStackTrace();
            bFlag = false;
        }

        return bFlag;
    }

    /**
     * Same flow as powering on, but with the power-off command.
     */
    public boolean powerOffRedLight() throws InterruptedException {
        boolean bFlag = false;

        ProtocolCommand cmd = ProtocolCommand.RedLightPowerOff;
        byte[] cmdBytes = cmd.toBytes();
        try {
            BluetoothChannel.writeSync(cmdBytes, 5L);
            Log.e("RedLightManager", "红光断电");
            bFlag = true;
        } catch (IOException e) {
            e.printStackTrace();
            bFlag = false;
        }

        return bFlag;
    }

    /**
     * Installs nothing: both commands wait for their reply through writeSync.
     */
    @Override
    public void execute() {
    }
}
