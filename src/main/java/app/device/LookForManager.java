/*
 * Sends power-on and power-off commands for the tracking module over BluetoothChannel and decodes
 * the reply into a boolean. The constructor puts a new ResponseDecoder into the shared static
 * transport, so an instance must exist before either power call parses a response.
 */
package app.device;

import android.util.Log;

import java.io.IOException;

/**
 * 寻迹模块相关逻辑
 */
public class LookForManager implements Transport {
    public static ResponseHandler transport;

    public LookForManager() {
        execute();
    }

    public boolean powerOn() throws InterruptedException {
        boolean state = false;
        byte[] buffer = ProtocolCommand.LookforPowerOn.toBytes();
        byte[] data;
        try {
            // Blocks for the reply with a timeout argument of 1000; on IOException the trace is
            // printed and the method returns false.
            data = BluetoothChannel.writeSync(buffer, 1000);
            Log.e("LookForManager", "循迹上电");
            state = (boolean) transport.parseResponse(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return state;
    }

    public boolean powerOff() throws InterruptedException {
        boolean state = false;
        byte[] buffer = ProtocolCommand.LookforPowerOff.toBytes();
        byte[] data;
        try {
            data = BluetoothChannel.writeSync(buffer, 1000);
            Log.e("LookForManager", "寻迹断电");
            state = (boolean) transport.parseResponse(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return state;
    }


    @Override
    public void execute() {
        transport = new ResponseDecoder();
    }
}
