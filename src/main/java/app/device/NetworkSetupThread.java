package app.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralvivan.support.openapi.StNetMnger;

public class NetworkSetupThread extends Thread {
    public final WifiBoxManager manager;

    public NetworkSetupThread(WifiBoxManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        WifiBoxManager.hardwareState = 0;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", "192.168.2.1", "114.114.114.114", "8.8.8.8");
            } else if (Build.VERSION.SDK_INT < 21) {
                NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", null, null, null);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        // Try once more if the card still has no address
        if (!!TextUtils.isEmpty(StNetMnger.getNCardProp().getIP()) && !Thread.interrupted()) {
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", "192.168.2.1", "114.114.114.114", "8.8.8.8");
                } else if (Build.VERSION.SDK_INT < 21) {
                    NetworkManager.setStaticIp("192.168.2.2", "255.255.255.0", null, null, null);
                }
            } catch (ProtocolException e2) {
                e2.printStackTrace();
            }
        }
        Log.v("WifiBox2PdaManager", "\u8bbe\u7f6e\u7f51\u5361");
        WifiBoxManager.hardwareState = 1;
        this.manager.startTimer(135, 30000);
    }
}
