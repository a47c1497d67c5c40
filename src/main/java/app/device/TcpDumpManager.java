/*
 * Connects tcpdump control to the Bluetooth channel. execute routes frames from BluetoothChannel
 * through ChannelHandler to DumpCallbackAdapter. The adapter maps command codes to GigaMTcpDumpApi
 * results on callback and schedules heartbeats. timeoutHandler sends a HeardBeat frame when
 * message 0 fires: codes -15 and -83 schedule it after 2 s and 5 s, and -12 cancels it. Codes -12
 * and -31 also flush the connection. execute must run before frames arrive, and callback must be
 * set for results to be delivered.
 */
package app.device;

import android.os.Handler;
import android.os.Message;

import com.ralvivan.support.openapi.GigaMTcpDumpApi;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TcpDumpManager implements FunctionApi
{
  public static BlockingQueue<byte[]> pendingPackets = new LinkedBlockingQueue<>();
  public static ResponseHandler protocolListener;
  
  /**
   * Created when the class loads, using that thread's Looper, so the class must first be used on a
   * thread that has one.
   */
  public static Handler timeoutHandler = new Handler(new Handler.Callback()
  {
    @Override
    public boolean handleMessage(Message message)
    {
      if (message.what == 0)
      {
        byte[] data = ProtocolCommand.HeardBeat.encode(new byte[0]);
        try
        {
          BluetoothChannel.writeOnly(data);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      return true;
    }
  });
  public static GigaMTcpDumpApi.TcpDumpCallBack callback;
  
  public static class DumpCallbackAdapter
    extends EventHandler
  {
    @Override
    public void handleEvent(int commandCode, int event, int subEvent, Object data)
    {
      switch ((byte)commandCode)
      {
      case -12: 
        if (callback != null) {
          callback.resultRve(34, event, null);
        }
        setActive(true);
        timeoutHandler.removeMessages(0);
        break;
      case -15: 
        if (callback != null) {
          callback.resultRve(17, 0, null);
        }
        timeoutHandler.sendEmptyMessageDelayed(0, 2000L);
        return;
      case -31: 
        if (callback != null) {
          callback.resultRve(225, 0, "\u6a21\u5757\u8d85\u65f6\u672a\u54cd\u5e94");
        }
        
        break;
      case -83: 
        timeoutHandler.sendEmptyMessageDelayed(0, 5000L);
        setActive(true);
        return;
      default:
        return;
      }
      BluetoothChannel.flushConnection();
    }
  }
  
  public class ForwardingCallback
    implements NotifyListener
  {
    @Override
    public void onNotify(int cmd, int arg1, int arg2, Object data)
    {
      // Relies on protocolListener having been set by execute.
      TcpDumpManager.protocolListener.onData(cmd, arg1, arg2, data);
    }
  }
  
  @Override
  public void execute()
  {
    BluetoothChannel.frameHandler = new ForwardingCallback();
    protocolListener = new ChannelHandler(new DumpCallbackAdapter());
  }
  
  /**
   * Returns its argument and stores nothing.
   */
  public static boolean setActive(boolean isActive)
  {
    return isActive;
  }
}
