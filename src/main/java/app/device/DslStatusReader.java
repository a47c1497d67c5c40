/*
 * Parses DSL modem status text into a key/value map and exposes the line's operating status.
 * accepts must run before getStatus returns parsed values. It then replaces the shared rows with
 * one summary row of Oper_Status and Conn_Standard, which isShowtime and other callers read back.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DslStatusReader extends AdslInfoParser {

    /**
     * 当前状态
     */
    public Map<String, Object> statusMap;

    /**
     * 判断是不是在Showtime状态
     */
    public boolean isShowtime() {
        // With nothing parsed yet this value is "NULL", which does not contain "Showtime", so the
        // result is false.
        Object st = getStatus("Oper_Status");
        return ((String) (st == null ? "" : st)).contains("Showtime");
    }


    public DslStatusReader(List<Map<String, Object>> rows) {
        super(rows);
    }

    /**
     * 获取当前的状态
     */
    public Object getStatus(String key) {
        // Before any accepts call statusMap is null and every key yields the string "NULL"; after
        // parsing, a missing key yields "" rather than null.
        if (statusMap != null) {
            return statusMap.containsKey(key) ? statusMap.get(key) : "";
        }
        return "NULL";
    }

    @Override
    public boolean accepts(String text, List<String> lines) {
        result = parseAdslInfo(text, lines);
        rows.clear();
        statusMap = result;
        Map<String, Object> rows2 = new HashMap<>();
        rows2.put("Oper_Status", getStatus("Oper_Status"));
        rows2.put("Conn_Standard", getStatus("Conn_Standard"));

        LogUtil2.error("打印一下猫当前状态收到的数据", getStatus("Oper_Status") + "    " + getStatus("Conn_Standard"));
        rows.add(rows2);
        // The list holds at least the row just added, so any parsed text is accepted.
        return rows.size() > 0;
    }
}
