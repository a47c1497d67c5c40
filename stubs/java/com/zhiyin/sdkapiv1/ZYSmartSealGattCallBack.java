/* Part of the ZY seal SDK stand-in (see ZYSmartSealBluetoothAdapter). */
package com.zhiyin.sdkapiv1;

/** Hears the link state (true once the seal can be talked to) and each reply of the seal. */
public class ZYSmartSealGattCallBack {

    public void onConnectionStateChange(Boolean connected) {
    }

    public void onReceive(byte action, ResponseData data) {
    }
}
