package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

public class WanStatisticsParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        WanStatistics wanStatistics = new WanStatistics();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] arr = response.split("\r\n");
        long RxUnicase = 0,
                TxUnicase = 0,
                RxBroadcase = 0,
                TxBroadcase = 0,
                RxMulticas = 0,
                TxMulticas = 0,
                TxDrop = 0,
                RxDrop = 0;

        for (String s : arr) {
            String[] parseDetailApp = s.split(",");
            for (String app : parseDetailApp) {
                if (TextUtils.isEmpty(app)) {
                    continue;
                }
                if (app.contains("Rx Drop Pkts")) {
                    RxDrop = CommandParseUtils.parseHex(app);
                } else if (app.contains("Tx Drop Pkts")) {
                    TxDrop = CommandParseUtils.parseHex(app);
                } else if (app.contains("Rx Unicase Pkts")) {
                    RxUnicase = CommandParseUtils.parseHex(app);
                } else if (app.contains("Tx Unicase Pkts")) {
                    TxUnicase = CommandParseUtils.parseHex(app);
                } else if (app.contains("Rx Broadcast Pkts")) {
                    RxBroadcase = CommandParseUtils.parseHex(app);
                } else if (app.contains("Tx Broadcast Pkts")) {
                    TxBroadcase = CommandParseUtils.parseHex(app);
                } else if (app.contains("Rx Multicast Pkts")) {
                    RxMulticas = CommandParseUtils.parseHex(app);
                } else if (app.contains("Tx Multicast Pkts")) {
                    TxMulticas = CommandParseUtils.parseHex(app);
                } else if (app.contains("Rx CRC Error")) {
                    long rxCrc = CommandParseUtils.parseHex(app);
                }
            }
        }
        wanStatistics.packetsSent = String.valueOf(TxUnicase + TxBroadcase + TxMulticas);
        wanStatistics.packetsReceived = String.valueOf(RxUnicase + RxBroadcase + RxMulticas);
        wanStatistics.packetsDropped = String.valueOf(TxDrop + RxDrop);
        wanStatistics.packetsDroppedRx = String.valueOf(RxDrop);
        wanStatistics.packetsDroppedTx = String.valueOf(TxDrop);
        wanStatistics.packetMulticastSent = String.valueOf(TxMulticas);
        wanStatistics.packetMulticastReceive = String.valueOf(RxMulticas);
        wanStatistics.packetBroadcastSent = String.valueOf(TxBroadcase);
        wanStatistics.packetBroadcastReceive = String.valueOf(RxBroadcase);
        wanStatistics.packetUnicaseReceive = String.valueOf(RxUnicase);
        wanStatistics.packetUnicaseSent = String.valueOf(TxUnicase);
        return (V) wanStatistics;
    }

    @Override
    public String buildCommand(Object... params) {
        return "cat /proc/tc3162/gsw_mib6";
    }

}
