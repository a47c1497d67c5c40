/*
 * Sums per-line packet counters from a pondbg GEM statistics dump into a WanStatistics. Each line
 * is split at "=", and values whose key contains PacketsSent, PacketsReceived or DropPackets are
 * added to running totals. The totals are then stored as strings.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

import app.common.log.LogUtils2;

public class WanStatisticsCommand2 implements CommandTemplate {
    /**
     * Log tag used for the line-count debug message.
     */
    public static final String TAG = "oc";

    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        WanStatistics wanStatistics = new WanStatistics();
        if (!TextUtils.isEmpty(str)) {
            String[] lines = str.split("\r\n");
            LogUtils2.logDebug(TAG, "总行数：" + lines.length);
            int dropped = 0;
            int received = 0;
            int sent = 0;
            for (String line : lines) {
                // Lines without "=" or with nothing after it give one element and are skipped.
                String[] split = line.split("=");
                if (split.length > 1) {
                    split[1] = split[1].trim();
                    // Matching keys are summed across all lines. For example, PacketsSent=10 and
                    // PacketsSent=5 give "15".
                    if (split[0].contains("PacketsSent")) {
                        if (split[1].length() > 0) {
                            sent += Integer.parseInt(split[1]);
                        }
                    } else if (split[0].contains("PacketsReceived")) {
                        if (split[1].length() > 0) {
                            received += Integer.parseInt(split[1]);
                        }
                    } else if (split[0].contains("DropPackets")) {
                        if (split[1].length() > 0) {
                            dropped += Integer.parseInt(split[1]);
                        }
                    } else if (!split[0].contains("FECErrors") && !split[0].contains("FCSErrors") && !split[0].contains("HECError")) {
                        if (split[0].contains("BytesSent")) {
                            if (split[1].length() > 0) {
                                Long.parseLong(split[1]);
                            }
                        } else if (split[0].contains("BytesReceived") && split[1].length() > 0) {
                            Long.parseLong(split[1]);
                        }
                    }
                }
            }
            // Counters with no matching line are reported as "0".
            wanStatistics.packetsSent = String.valueOf(sent);
            wanStatistics.packetsReceived = String.valueOf(received);
            wanStatistics.packetsDropped = String.valueOf(dropped);
            return (V) wanStatistics;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "sendcmd 71 pondbg  getgemstat";
    }
}
