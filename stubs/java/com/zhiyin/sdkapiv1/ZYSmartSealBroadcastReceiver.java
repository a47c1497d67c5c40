/* Part of the ZY seal SDK stand-in (see ZYSmartSealBluetoothAdapter). */
package com.zhiyin.sdkapiv1;

/** Hears each seal that discovery finds. */
public class ZYSmartSealBroadcastReceiver {

    public void onReceive(ZYSmartSealDevice device) {
    }
}
