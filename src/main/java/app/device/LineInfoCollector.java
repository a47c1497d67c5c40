/*
 * Turns status text into a fixed list of eight record maps in the shared records list. The first
 * two rows are channel rates, fast then interleaved, followed by the link, quality, SNR margin,
 * transmit power, status and detail rows, in that order. isComplete parses the lines into
 * parsedMap, clears records and refills it. When the parsed map has no "Conn_Standard" key, every
 * row is a zero or default placeholder. The helper objects are fields that are reused on each
 * call, so channelInfo keeps the last parsed map and rates.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineInfoCollector extends ResponseParser {
    public UtilizationProbe qosInfo = new UtilizationProbe();
    public PhyRecord channelInfo = new PhyRecord();
    public TxPowerInfo txPowerInfo = new TxPowerInfo();
    public LineSpeedInfo linkInfo = new LineSpeedInfo();
    public SnrMetrics snrMarginInfo = new SnrMetrics();
    public PhyStatusInfo lineStatusInfo = new PhyStatusInfo();
    public ErrorCountItem detailInfo = new ErrorCountItem();

    public LineInfoCollector(List<Map<String, Object>> records) {
        super(records);
    }

    @Override
    public boolean isComplete(List<String> lines) {
        // parsedMap and records are inherited state. records is emptied first so that repeated
        // calls replace the rows instead of adding to them.
        parsedMap = parseStatus(lines);
        records.clear();
        // Without "Conn_Standard" the rows are placeholders with "0" rates and defaultMap values,
        // and the method returns true in this case too.
        if (!parsedMap.containsKey("Conn_Standard")) {
            records.clear();
            HashMap<String, Object> fastMap = new HashMap<>();
            fastMap.put("phy_name", "NameVl_FastChannelRate");
            fastMap.put("phy_up", "0");
            fastMap.put("phy_down", "0");
            records.add(fastMap);
            HashMap<String, Object> interleavedMap = new HashMap<>();
            interleavedMap.put("phy_name", "NameVl_InterleavedRate");
            interleavedMap.put("phy_up", "0");
            interleavedMap.put("phy_down", "0");
            records.add(interleavedMap);
            records.add(linkInfo.defaultMap());
            records.add(qosInfo.defaultMap());
            records.add(snrMarginInfo.defaultMap());
            records.add(txPowerInfo.defaultMap());
            records.add(lineStatusInfo.defaultMap());
            records.add(detailInfo.defaultMap());
            return true;
        }

        // channel.values holds the whole parsed map so getValue reads from it. All four rates are
        // reset before one pair is filled.
        PhyRecord channel = channelInfo;
        channel.values = parsedMap;
        channel.interleavedUp = "0";
        channel.interleavedDown = "0";
        channel.fastUp = "0";
        channel.fastDown = "0";
        // the rates belong to the fast or the interleaved channel, the other one shows 0
        String channelType = (String) channel.getValue("Channel");
        // Any channel type other than INTR or INTERLEAVED, including a missing one, counts as
        // fast. For example, Channel=INTR puts both rates in the interleaved row and "0 Kbps" in
        // the fast row.
        if (!"INTR".equals(channelType) && !"INTERLEAVED".equals(channelType)) {
            channel.fastUp = (String) channel.getValue("Upstream rate");
            channel.fastDown = (String) channel.getValue("Downstream rate");
            channel.interleavedUp = "0 Kbps";
            channel.interleavedDown = "0 Kbps";
        } else {
            channel.interleavedUp = (String) channel.getValue("Upstream rate");
            channel.interleavedDown = (String) channel.getValue("Downstream rate");
            channel.fastUp = "0 Kbps";
            channel.fastDown = "0 Kbps";
        }
        HashMap<String, Object> fastMap = new HashMap<>();
        fastMap.put("phy_name", "NameVl_FastChannelRate");
        fastMap.put("phy_up", channelInfo.fastUp);
        fastMap.put("phy_down", channelInfo.fastDown);
        records.add(fastMap);
        HashMap<String, Object> interleavedMap = new HashMap<>();
        interleavedMap.put("phy_name", "NameVl_InterleavedRate");
        interleavedMap.put("phy_up", channelInfo.interleavedUp);
        interleavedMap.put("phy_down", channelInfo.interleavedDown);
        records.add(interleavedMap);
        // The row order matches the placeholder branch, so both branches produce the same layout.
        records.add(linkInfo.buildMap(parsedMap));
        records.add(qosInfo.buildMap(parsedMap));
        records.add(snrMarginInfo.buildMap(parsedMap));
        records.add(txPowerInfo.buildMap(parsedMap));
        records.add(lineStatusInfo.buildMap(parsedMap));
        records.add(detailInfo.buildMap(parsedMap));

        // This is true whenever the eight add calls above succeed.
        return records.size() > 0;
    }
}
