/*
 * Runs ctwan showstats and sums each counter over every line carrying its label, so repeated
 * blocks add up. The totals come back as decimal strings in a WanStatistics, with the overall drop
 * count equal to received drops plus sent drops.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

public class WanStatisticsCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = response.split("\r\n");
        // Counters start at 0, so a counter whose label never appears reports "0".
        long txSum = 0;
        long rxSum = 0;
        long rxDrop = 0;
        long txDrop = 0;
        long rxSumLen = 0;
        long txSumLen = 0;

        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;

            // The else-if chain lets a line feed at most one counter; "RxDropPackets" and
            // "TxDropPackets" do not contain "RxPackets" or "TxPackets", so drop lines reach their
            // own branches.
            if (line.contains("TxPackets")) {
                String value = CommandParseUtils.extractValueAfter(line, ":", "");
                txSum = accumulateCounter(txSum, value);
            } else if (line.contains("RxPackets")) {
                String value = CommandParseUtils.extractValueAfter(line, ":", "");
                rxSum = accumulateCounter(rxSum, value);
            } else if (line.contains("RxDropPackets")) {
                String value = CommandParseUtils.extractValueAfter(line, ":", "");
                rxDrop = accumulateCounter(rxDrop, value);
            } else if (line.contains("TxDropPackets")) {
                String value = CommandParseUtils.extractValueAfter(line, ":", "");
                txDrop = accumulateCounter(txDrop, value);
            } else if (line.contains("RxBytes")) {
                String value = CommandParseUtils.extractValueAfter(line, ":", "");
                rxSumLen = accumulateCounter(rxSumLen, value);
            } else if (line.contains("TxBytes")) {
                String value = CommandParseUtils.extractValueAfter(line, ":", "");
                txSumLen = accumulateCounter(txSumLen, value);
            }
        }

        WanStatistics wan = new WanStatistics();
        wan.packetsSent = String.valueOf(txSum);
        wan.packetsReceived = String.valueOf(rxSum);
        wan.packetsDroppedRx = String.valueOf(rxDrop);
        wan.packetsDroppedTx = String.valueOf(txDrop);
        // For example, 3 received drops and 4 sent drops give "7".
        wan.packetsDropped = String.valueOf(rxDrop + txDrop);
        wan.byteRxTotalCount = String.valueOf(rxSumLen);
        wan.byteTxTotalCount = String.valueOf(txSumLen);

        return (V) wan;
    }

    /**
     * Empty or non-digit text leaves the base unchanged; otherwise the value is parsed as a
     * double, added and truncated back to long, so base 100 with "25" gives 125.
     */
    public final long accumulateCounter(long base, String valueText) {
        // 空值或非数字时保持原值，否则累加
        if (!TextUtils.isEmpty(valueText) && CommandParseUtils.isDigits(valueText)) {
            return (long) (base + Double.parseDouble(valueText));
        }
        return base;
    }

    @Override
    public String buildCommand(Object... args) {
        return "ctwan showstats";
    }
}
