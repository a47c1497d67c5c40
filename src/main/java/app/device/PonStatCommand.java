/*
 * Builds the command that reads PON MAC statistics and parses its key=value lines into a
 * WanStatistics, which holds the sent, received and dropped packet counts as strings. An empty
 * reply raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

public class PonStatCommand implements CommandTemplate {
    public static final String TAG = "lc";

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        WanStatistics stat = new WanStatistics();

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");

        LogUtils2.logDebug(TAG, "总行数：" + lines.length);



        for (String line : lines) {
            // Only the text between the first and second '=' is kept, and lines without '=' are
            // skipped.
            String[] keyValue = line.split("=");
            if (keyValue.length > 1) {
                // Keys are matched with contains and the first matching branch wins, so any key
                // holding PacketsSent lands in packetsSent. Byte and error counter lines are
                // matched but discarded.
                if (keyValue[0].contains("PacketsSent")) {
                    stat.packetsSent = keyValue[1];
                } else if (keyValue[0].contains("PacketsReceived")) {
                    stat.packetsReceived = keyValue[1];
                } else if (keyValue[0].contains("DropPackets")) {
                    stat.packetsDropped = keyValue[1];
                } else if (keyValue[0].contains("BytesSent")) {

                } else if (keyValue[0].contains("BytesReceived")) {

                } else if (keyValue[0].contains("FECErrors")) {

                } else if (keyValue[0].contains("FCSErrors")) {

                } else if (keyValue[0].contains("HECError")) {

                }

            }
        }


        return (V) stat;
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg  getponmacstat";
    }
}
