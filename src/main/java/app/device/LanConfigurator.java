package app.device;

import app.common.log.LogUtils2;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;

import java.io.IOException;

public final class LanConfigurator extends NetworkConfigurator {
    @Override
    public synchronized void start()
    {
        super.start();
        if (DeviceControl.getInstance().isDialing()) {// 是否dialing
            NetworkManager.stopNetwork();
        }
        onStarted();
    }

    @Override
    public boolean isLanConfigured() {
        boolean result = false;
        if (DeviceControl.getInstance().isDialing()) // 判断是否已经正常拨通
        {
            StNetCfgInfo tNIC = StNetMnger.getNCardProp(); // 获取网络配置信息Ip Mask ...
            final boolean isIpConfiged = "192.168.2.2".equals(tNIC.getIP());
            final boolean isMaskConfiged = "255.255.255.0".equals(tNIC.getNetmask());
            final boolean isGateConfiged = "192.168.2.1".equals(tNIC.getGateway());
            final boolean isDns1Configed = "192.168.2.1".equals(tNIC.getDNS1());
            final boolean isDns2Configed = "114.114.114.114".equals(tNIC.getDNS2());
            LogUtils2.logVerbose("mine","bIp->" + isIpConfiged + "\nbMask->" + isMaskConfiged +
                    "\nbGateway->" + isGateConfiged +
                    "\nbDns1->" + isDns1Configed + "\nbDns2->" + isDns2Configed);
            result = false
                    || !(false
                    || (!isIpConfiged)
                    || (!isMaskConfiged)
                    || (!isGateConfiged)
                    || (!isDns1Configed)
                    || (!isDns2Configed));
        }
        return result;
    }

    @Override
    public void setupLan() throws IOException {

        final NetworkManager.SetIpResult tResult;
        try {
            tResult = NetworkManager.setStaticIp(
                    //固定ip
                    "192.168.2.2",
                    //固定mask
                    "255.255.255.0",
                    //固定gateway
                    "192.168.2.1",
                    //固定dns1
                    "192.168.2.1",
                    //固定dns2
                    "114.114.114.114"
            );
        } catch (ProtocolException e) {
            // A protocol failure stops the network and becomes an IOException; a result other than
            // Success also stops it but throws IllegalStateException.
            NetworkManager.stopNetwork();
            throw new IOException("Lan set up error!");
        }

        if (tResult != NetworkManager.SetIpResult.Success) {
            NetworkManager.stopNetwork();
            throw new IllegalStateException("网卡开启失败");
        }
    }

}
