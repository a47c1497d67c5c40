/*
 * Reads PON WAN counters. buildCommand always returns the fixed ponmgr query, and parseResponse
 * scans the reply for labelled numbers and fills a WanStatistics, setting each field as a decimal
 * string. Per-direction packet totals are the sums of the unicast, broadcast and multicast
 * counters. The dropped total is the sum of the two drop counters.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

public class WanStatsCommand implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String responseText) throws ParseException {
        WanStatistics wanStatistics = new WanStatistics();
        // An empty or null reply is treated as an error rather than as all-zero statistics.
        if (TextUtils.isEmpty(responseText)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Every counter starts at 0, so a label missing from the reply is reported as 0.
        long txFrameLenError = 0L, rxFrameLenError = 0L,
                txFrameCntError = 0L, rxFrameCntError = 0L,
                txBroadcastCnt = 0L, rxBroadcastCnt = 0L,
                txMulticastCnt = 0L, rxMulticastCnt = 0L,
                rxDropCnt = 0L, txDropCnt = 0L;

        // Lines are split on CRLF and each line on commas, so several counters may share one line;
        // if a label appears twice, the later value wins.
        String[] arynode = responseText.split("\r\n");
        for (String nodeValue : arynode) {
            String[] arys = nodeValue.split(",");
            for (String s1 : arys) {
                if (TextUtils.isEmpty(s1)) {
                    continue;
                }
                // Labels are matched by substring and the first matching branch wins, so a
                // fragment that contains two labels only updates the earlier one in this chain.
                if (s1.contains("TxFrameLen")) {
                    txFrameLenError = parseCounter(s1);
                } else if (s1.contains("RxFrameLen")) {
                    rxFrameLenError = parseCounter(s1);
                } else if (s1.contains("TxFrameCnt")) {
                    txFrameCntError = parseCounter(s1);
                } else if (s1.contains("RxFrameCnt")) {
                    rxFrameCntError = parseCounter(s1);
                } else if (s1.contains("TxBroadcastCnt")) {
                    txBroadcastCnt = parseCounter(s1);
                } else if (s1.contains("RxBroadcastCnt")) {
                    rxBroadcastCnt = parseCounter(s1);
                } else if (s1.contains("TxMulticastCnt")) {
                    txMulticastCnt = parseCounter(s1);
                } else if (s1.contains("RxMulticastCnt")) {
                    rxMulticastCnt = parseCounter(s1);
                } else if (s1.contains("RxCrcCnt")) {
                    // parsed but not reported
                    parseCounter(s1);
                } else if (s1.contains("RxDropCnt")) {
                    rxDropCnt = parseCounter(s1);
                } else if (s1.contains("TxDropCnt")) {
                    txDropCnt = parseCounter(s1);
                }
            }
        }

        // For example, TxFrameCnt 10, TxBroadcastCnt 2 and TxMulticastCnt 3 give packetsSent "15".
        wanStatistics.packetsSent = String.valueOf(txFrameCntError + txBroadcastCnt + txMulticastCnt);
        wanStatistics.packetsReceived = String.valueOf(rxFrameCntError + rxBroadcastCnt + rxMulticastCnt);
        wanStatistics.packetsDropped = String.valueOf(txDropCnt + rxDropCnt);
        wanStatistics.byteTxTotalCount = String.valueOf(txFrameLenError);
        wanStatistics.byteRxTotalCount = String.valueOf(rxFrameLenError);
        wanStatistics.packetsDroppedRx = String.valueOf(rxDropCnt);
        wanStatistics.packetsDroppedTx = String.valueOf(txDropCnt);
        wanStatistics.packetMulticastSent = String.valueOf(txMulticastCnt);
        wanStatistics.packetMulticastReceive = String.valueOf(rxMulticastCnt);
        wanStatistics.packetBroadcastSent = String.valueOf(txBroadcastCnt);
        wanStatistics.packetBroadcastReceive = String.valueOf(rxBroadcastCnt);
        // The FrameCnt values on their own are reported as the unicast counts.
        wanStatistics.packetUnicaseReceive = String.valueOf(rxFrameCntError);
        wanStatistics.packetUnicaseSent = String.valueOf(txFrameCntError);
        return (V) wanStatistics;
    }

    @Override
    public String buildCommand(Object... params) {
        return "ponmgr system get ponwanstats";
    }

    /**
     * Uses "0" as the fallback when no number is found. The result must fit in a long.
     */
    public final long parseCounter(String line) {
        // A value too large for a long makes Long.parseLong throw NumberFormatException, which
        // leaves parseResponse as an unchecked exception rather than a ParseException.
        return Long.parseLong(CommandParseUtils.extractNumber(line, "0"));
    }
}
