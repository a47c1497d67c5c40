/*
 * Sends the flashlight power-on or power-off command with a synchronous Bluetooth write. Each
 * method returns true once the write completes, and returns false when the write throws an
 * IOException.
 */
package app.device;

import android.util.Log;

import java.io.IOException;

public class FlashLightManager implements FlashLightHelper
{

  // 电源通道开启(手电上电)
  public boolean powerOn() throws InterruptedException
  {
    boolean flag = false;
    byte[] bytes = ProtocolCommand.FlashLightPowerOn.toBytes();
    try
    {
      // The 5L argument goes straight to writeSync. An InterruptedException from it propagates to
      // the caller rather than producing false.
      BluetoothChannel.writeSync(bytes, 5L);
      Log.e("FlashLightManager", "手电上电");
      flag = true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return flag;
  }

  // 电源通道关闭(手电断电)
  public boolean powerOff() throws InterruptedException
  {
    boolean flag = false;
    byte[] bytes = ProtocolCommand.FlashLightPowerOff.toBytes();
    try
    {
      BluetoothChannel.writeSync(bytes, 5L);
      Log.e("FlashLightManager", "手电断电");
      flag = true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return flag;
  }
}
