/*
 * Parses the reply of the fixed ctwan showstats command into a WanStatistics object. Each line
 * naming one of six counters adds its value after ":" to a running total, so counters repeated on
 * several lines are summed. The totals are stored as decimal strings, and total drops are receive
 * plus transmit drops.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

public class WanStatsCommand2 implements CommandTemplate {
    public WanStatsCommand2() {
    }

    @Override
    public <V> V parseResponse(String reply) throws ParseException {
        WanStatistics wanStatistics;
        // An empty reply throws ParseException; a non-empty reply with no counter lines still
        // returns an object with every count "0".
        if (!TextUtils.isEmpty(reply)) {
            String[] tLines = reply.split("\r\n");
            long tsp = 0, tsb = 0, trp = 0, trb = 0, trpd = 0, tspd = 0;
            for (String string1 : tLines) {
                if (!TextUtils.isEmpty(string1)) {
                    // A line feeds at most one counter, the first test it matches in this order.
                    // "TxPackets: 10" and a later "TxPackets: 5" give 15 packets sent.
                    if (string1.contains("TxPackets")) {
                        tsp = addValue(tsp, CommandParseUtils.extractValueAfter(string1, ":", ""));
                    } else if (string1.contains("RxPackets")) {
                        trp = addValue(trp, CommandParseUtils.extractValueAfter(string1, ":", ""));
                    } else if (string1.contains("RxDropPackets")) {
                        trpd = addValue(trpd, CommandParseUtils.extractValueAfter(string1, ":", ""));
                    } else if (string1.contains("TxDropPackets")) {
                        tspd = addValue(tspd, CommandParseUtils.extractValueAfter(string1, ":", ""));
                    } else if (string1.contains("RxBytes")) {
                        trb = addValue(trb, CommandParseUtils.extractValueAfter(string1, ":", ""));
                    } else if (string1.contains("TxBytes")) {
                        tsb = addValue(tsb, CommandParseUtils.extractValueAfter(string1, ":", ""));
                    }
                }
            }
            wanStatistics = new WanStatistics();
            wanStatistics.packetsSent = String.valueOf(tsp);
            wanStatistics.packetsReceived = String.valueOf(trp);
            wanStatistics.packetsDroppedRx = String.valueOf(trpd);
            wanStatistics.packetsDroppedTx = String.valueOf(tspd);
            wanStatistics.packetsDropped = String.valueOf(trpd + tspd);
            wanStatistics.byteRxTotalCount = String.valueOf(trb);
            wanStatistics.byteTxTotalCount = String.valueOf(tsb);
            return (V) wanStatistics;
        }
        throw new ParseException("命令没有返回", 0);
    }

    // adds a numeric value to the running total, ignoring empty or non-numeric text
    public final long addValue(long total, String value) {
        // The text must pass isDigits before it is parsed as a double and truncated to long. A
        // total of 10 plus "25" gives 35, and text failing isDigits leaves 10.
        return !TextUtils.isEmpty(value) && CommandParseUtils.isDigits(value) ? (long) (total + Double.parseDouble(value)) : total;
    }

    @Override
    public String buildCommand(Object... args) {
        return "ctwan showstats";
    }

}
