/*
 * Runs a Bluetooth connection attempt off the calling thread: run stores the callback as
 * BluetoothChannel's shared static state callback, reports the connecting state through it, then
 * calls BluetoothChannel.connect with the stored device address.
 */
package app.device;

import com.ralvivan.support.openapi.BlueToothOperApi;

public final class BluetoothConnectThread extends Thread {

  public final BlueToothOperApi.BTStateCallback callback;
  public final String deviceAddress;

  public BluetoothConnectThread(BlueToothOperApi.BTStateCallback callback, String deviceAddress) {
    this.callback = callback;
    this.deviceAddress = deviceAddress;
  }

  @Override
  public void run() {
    BluetoothChannel.stateCallback = callback;
    callback.onBlueToothConnecting();
    BluetoothChannel.connect(deviceAddress);
  }
}
