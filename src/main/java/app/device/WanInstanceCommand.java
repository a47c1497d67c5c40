/*
 * Builds the fixed command that lists test WANs, and parses its CRLF-separated output into a list
 * of the text after "WAN InstID:" on each line. An empty response, or one that yields no lines,
 * throws ParseException at offset 0. Output with no matching line returns an empty list.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;
import java.util.ArrayList;

public class WanInstanceCommand implements CommandTemplate {
    public static final String tag = "jb"; // 日志标签

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n"); // 将响应按行分割
            ArrayList<String> wanInstances = new ArrayList<>(); // 用于存储WAN实例
            ArrayList<String> linesWithWanInstId = new ArrayList<>(); // 存储包含WAN实例ID的行
            // A response of only "\r\n" splits into zero lines, because split drops trailing empty
            // strings, and so falls through to the exception.
            if (lines.length > 0) {
                // 查找包含WAN实例ID的行
                for (String line : lines) {
                    // Only the text between the first marker and any second one is kept, spacing
                    // included: "WAN InstID: 2" gives " 2".
                    String[] parts = line.split("WAN InstID:"); // 分割字符串以查找WAN实例ID
                    if (parts.length > 1) {
                        linesWithWanInstId.add(parts[1]); // 将WAN实例ID部分加入列表
                    }
                }
                // 将提取的WAN实例ID添加到结果列表中
                for (String instId : linesWithWanInstId) {
                    try {
                        wanInstances.add(instId);
                    } catch (Exception e) {
                        // 捕获异常并记录日志
                        LogUtils2.logError(tag, e.toString());
                    }
                }
                return (V) wanInstances; // 返回WAN实例列表
            }
        }
        // 如果响应为空或没有任何行，抛出异常
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        // 构建获取WAN实例列表的命令
        return "sendcmd 71 wancdbg lsttestwan";
    }
}
