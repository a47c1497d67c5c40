/*
 * Drives a barcode scanner over the shared Bluetooth channel by sending ProtocolCommand frames and
 * checking fixed byte positions in the replies. init must be called first, because while
 * barCodeScanOpenApiHelper is null every operation does nothing and returns false, an empty string
 * or nothing. startBarCode powers the scanner and starts the channel's receive thread.
 * synTriggerBarCode waits up to three seconds for a reply and pulls the code out itself.
 * triggerBarCode only writes the trigger frame, and closeBarCode powers the scanner off.
 */
package com.ralvivan.support.openapi;

import app.device.BarCodeScanner;
import app.device.BluetoothChannel;
import app.device.ProgressListener;
import app.device.ProtocolCommand;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BarCodeScanApi {
    public static final int Report_Sort_Bar_TimeOut = 225;//条码扫描超时，没有读到条码

    /**
     * Set only by init; every other method checks that it is non-null before talking to the
     * channel.
     */
    public static ProgressListener barCodeScanOpenApiHelper;

    public static boolean closeBarCode() throws InterruptedException {  //关闭条码
        boolean status = false;
        if (barCodeScanOpenApiHelper != null) {
            // The channel lock is released before the power-off request and again after the reply
            // has been examined.
            BluetoothChannel.releaseLocked();
            byte[] close = ProtocolCommand.BarCodePowerOff.toBytes();
            byte[] result = null;
            try {
                result = BluetoothChannel.writeSync(close, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Byte 9 of the reply is compared with 0x20; any other value leaves the result false.
            if (result[9] == 0x20) {
                status = true;
                Log.e("BarCodeScanManager", "条码断电");
            }
            BluetoothChannel.releaseLocked();
        }
        return status;
    }

    public static boolean startBarCode() throws InterruptedException {   //开启条码
        boolean status = false;
        if (barCodeScanOpenApiHelper != null) {
            byte[] open = ProtocolCommand.BarCodePowerOn.toBytes();
            byte[] result = null;
            try {
                result = BluetoothChannel.writeSync(open, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Success needs byte 9 == 0x10 and byte 7 == 0xEB. Only then is the receive thread
            // started with -1L; otherwise the channel lock is released.
            if (result[9] == 0x10 && result[7] == (byte) 0xEB) {
                status = true;
                BluetoothChannel.startReceiveThread(-1L);
                Log.e("BarCodeScanManager", "条码上电");
            } else {
                BluetoothChannel.releaseLocked();
            }

        }
        return status;
    }

    /**
     * Runs the same power-on exchange as startBarCode but does not start the receive thread, and
     * releases the lock whatever the reply says.
     */
    public static boolean startBarCodeInterior() throws InterruptedException {   //内部开启条码
        boolean status = false;
        byte[] result = null;
        if (barCodeScanOpenApiHelper != null) {
            byte[] open = ProtocolCommand.BarCodePowerOn.toBytes();
            try {
                result = BluetoothChannel.writeSync(open, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (result[9] == 0x10 && result[7] == (byte) 0xEB) {
                Log.e("BarCodeScanManager", "条码上电");
                status = true;
            }
            BluetoothChannel.releaseLocked();

        }
        return status;
    }

    public static String synTriggerBarCode() throws InterruptedException {
        String barCodeVarlue = "";
        if (barCodeScanOpenApiHelper != null) {
            byte[] trigger = ProtocolCommand.BarCodeTrigger.toBytes();
            byte[] result = null;
            try {
                result = BluetoothChannel.writeSync(trigger, 3000);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            // Only replies whose byte 7 is 0xEC are parsed; anything else keeps the empty-string
            // default.
            if (result[7] == (byte) 0xEC) {
                int indata = 0;
                int dataAlenght = result.length;
                byte[] barCodeData = null;
                if (dataAlenght > 14) {
                    // The payload length is the total length minus 13 (8 + 4 + 1), copied from
                    // index 9. For example, a 20-byte reply yields 7 bytes at indexes 9 to 15.
                    // Replies of 14 bytes or fewer produce no data, so the method returns "".
                    indata = dataAlenght - 8;
                    indata = indata - 4;
                    indata -= 1;
                    barCodeData = new byte[indata];
                    int barCodeDataIndex = 9;
                    System.arraycopy(result, barCodeDataIndex, barCodeData, 0, indata);
                }
                if (barCodeData != null) {
                    try {
                        barCodeVarlue = new String(barCodeData, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return barCodeVarlue;

    }

    /**
     * Sends the trigger frame without waiting for any reply, unlike synTriggerBarCode; IO errors
     * are only logged.
     */
    public static void triggerBarCode() {
        if (barCodeScanOpenApiHelper != null) {
            byte[] trigger = ProtocolCommand.BarCodeTrigger.toBytes();
            try {
                BluetoothChannel.writeOnly(trigger);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static abstract class BarCodeVarlueCallback {
        public abstract void onRevBarCodeValue(String barCodeVarlue);

        public abstract void onRevBarCodePowerState(int state, boolean power);//扫码电源状态
    }

    public static void init(BarCodeVarlueCallback barCodeVarlueCallback) {
        // Wraps the caller's callback in a BarCodeScanner; calling init again replaces the earlier
        // helper.
        barCodeScanOpenApiHelper = new BarCodeScanner(barCodeVarlueCallback);
    }
}
