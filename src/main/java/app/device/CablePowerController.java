/*
 * Sends the cable power-on and power-off protocol commands over the Bluetooth channel and reports
 * whether each write went through.
 */
package app.device;

import android.util.Log;

import java.io.IOException;

/**
 * 上电辅助工具类
 */

public class CablePowerController implements ProtocolLink {
    public CablePowerController() {
    }

    /*上电*/
    public boolean powerOnCable() throws InterruptedException {
        // Returns true once writeSync returns without an IOException; an IOException is printed
        // and yields false, while an InterruptedException passes to the caller.
        byte[] sendCommand = ProtocolCommand.CablePowerOn.toBytes();
        boolean result = false;
        try {
            BluetoothChannel.writeSync(sendCommand, 5L);
            Log.e("MatchCableManager", "对线上电");
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*断电*/
    public boolean powerOffCable() throws InterruptedException {
        // Same flow as powerOnCable, with the CablePowerOff command.
        byte[] sendCommand = ProtocolCommand.CablePowerOff.toBytes();
        boolean result = false;
        try {
            BluetoothChannel.writeSync(sendCommand, 5L);
            Log.e("MatchCableManager", "对线断电");
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Installs nothing: both commands wait for their reply through writeSync.
     */
    @Override
    public void execute() {
    }
}
