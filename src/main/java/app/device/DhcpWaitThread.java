/*
 * Runs NetworkSetup.configureNetwork off the calling thread and reports the outcome to notifier
 * with code 163: 0 on success, -1 with 272 and a message on any other result, and -1 with 512 when
 * a ProtocolException escapes. A null notifier still runs the setup but hears nothing, and an
 * interruption is never reported.
 */
package app.device;

import com.ralvivan.support.openapi.IHandlerLikeNotify;

public class DhcpWaitThread extends Thread
{
    public final IHandlerLikeNotify notifier;

    public DhcpWaitThread(IHandlerLikeNotify notifier)
    {
        this.notifier = notifier;
    }

    @Override
    public void run()
    {
        try{
            NetworkManager.OperateResult result = NetworkSetup.configureNetwork();
            if (this.notifier == null){
                return;
            }
            if (result == NetworkManager.OperateResult.Success){
                this.notifier.onNotify(163, 0, 0, null);
            }else{
                this.notifier.onNotify(163, -1, 272, "DHCP 超时");
            }
        } catch (InterruptedException interruptedException){
            interruptedException.printStackTrace();
        } catch (ProtocolException nicOpenException){
            nicOpenException.printStackTrace();
            if (this.notifier != null){
                this.notifier.onNotify(163, -1, 512, "网卡打开失败");
            }
        }
    }
}
