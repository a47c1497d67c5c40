/*
 * Reads the PON WAN counters from "ponmgr system get ponwanstats" and sums them into a
 * WanStatistics bean whose fields are all decimal strings. The reply is split into lines at CRLF
 * and each line into comma-separated parts. Each part is matched by counter name, and its number
 * is read through parseCount.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

/**
 * +wan 口状态 获取命令
 */
public class WanStatisticsQuery implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        WanStatistics wanState = new WanStatistics();
        if (TextUtils.isEmpty(receiveCommand))
            throw new ParseException("命令没有返回", 0);
        String[] lines = receiveCommand.split("\r\n");

        // Counters missing from the reply stay 0, so a non-empty reply with no known names yields
        // a bean of all "0".
        long rxDrop = 0, txDrop = 0
                , rxUnicast = 0, txUnicast = 0
                , rxMulticast = 0, txMulticast = 0
                , rxBroadcast = 0, txBroadcast = 0
                , rxFrameLen = 0, txFrameLen = 0;
        for (String line : lines) {
            String[] parts = line.split(",");
            // A name seen more than once keeps the last value read.
            for (String part : parts) {
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                // Matching uses contains, checked top to bottom. The names differ enough that each
                // part hits one branch; for example, "TxFrameLen" never matches "RxFrameLen".
                if (part.contains("RxDropCnt")) {
                    rxDrop = parseCount(part);
                } else if (part.contains("TxDropCnt")) {
                    txDrop = parseCount(part);
                } else if (part.contains("RxFrameCnt")) {
                    // The frame counts RxFrameCnt and TxFrameCnt are stored as the unicast counts,
                    // so they are reported as unicast and also feed the totals.
                    rxUnicast = parseCount(part);
                } else if (part.contains("TxFrameLen")) {
                    txFrameLen = parseCount(part);
                } else if (part.contains("RxFrameLen")) {
                    rxFrameLen = parseCount(part);
                } else if (part.contains("TxFrameCnt")) {
                    txUnicast = parseCount(part);
                } else if (part.contains("RxBroadcastCnt")) {
                    rxBroadcast = parseCount(part);
                } else if (part.contains("TxBroadcastCnt")) {
                    txBroadcast = parseCount(part);
                } else if (part.contains("RxMulticastCnt")) {
                    rxMulticast = parseCount(part);
                } else if (part.contains("TxMulticastCnt")) {
                    txMulticast = parseCount(part);
                } else if (part.contains("RxCrcCnt")) {
                    // the CRC count is parsed but not reported
                    parseCount(part);
                }
            }
        }

        // Each total adds the three per-kind counts: TxFrameCnt 10, TxBroadcastCnt 2 and
        // TxMulticastCnt 3 give packetsSent "15". packetsDropped adds the rx and tx drop counts.
        wanState.packetsSent = String.valueOf(txUnicast + txBroadcast + txMulticast);
        wanState.packetsReceived = String.valueOf(rxUnicast + rxBroadcast + rxMulticast);
        wanState.packetsDropped = String.valueOf(txDrop + rxDrop);
        wanState.byteTxTotalCount = String.valueOf(txFrameLen);
        wanState.byteRxTotalCount = String.valueOf(rxFrameLen);
        wanState.packetsDroppedRx = String.valueOf(rxDrop);
        wanState.packetsDroppedTx = String.valueOf(txDrop);
        wanState.packetMulticastSent = String.valueOf(txMulticast);
        wanState.packetMulticastReceive = String.valueOf(rxMulticast);
        wanState.packetBroadcastSent = String.valueOf(txBroadcast);
        wanState.packetBroadcastReceive = String.valueOf(rxBroadcast);
        wanState.packetUnicaseReceive = String.valueOf(rxUnicast);
        wanState.packetUnicaseSent = String.valueOf(txUnicast);
        return (V) wanState;
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr system get ponwanstats";
    }

    /**
     * Takes the number text from the part, passing "0" as the fallback argument of extractNumber.
     * Long.parseLong throws an unchecked NumberFormatException if that text is not a valid long,
     * for example when it has more than 19 digits.
     */
    public final long parseCount(String input) {
        String str = CommandParseUtils.extractNumber(input, "0");
        return Long.parseLong(str);
    }

}
