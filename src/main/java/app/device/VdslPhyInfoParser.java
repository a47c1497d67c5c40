/*
 * Builds the physical-layer display rows from a parsed VDSL info map. Without a "Conn_Standard"
 * entry it writes zero rate rows and helper defaults. Otherwise it places the reported up and down
 * rates in either the fast row or the interleaved row, depending on the channel. It then adds the
 * helper rows and an attenuation row built here, which shows "-" on VDSL standards.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VdslPhyInfoParser extends AdslInfoParser {
    public LineUsage fastRateRow = new LineUsage();

    public PhyRecord channelInfo = new PhyRecord();

    public LineAttenuationInfo standardInfo = new LineAttenuationInfo();
    public MaxSpeedPortConfig snrRow = new MaxSpeedPortConfig();
    public SnrMarginNames attenRow = new SnrMarginNames();
    public TxPowerLabels noiseRow = new TxPowerLabels();
    public SnrQosItem powerRow = new SnrQosItem();
    public LinkModeInfo crcRow = new LinkModeInfo();

    public Vdsl2ProfileRow errorRow = new Vdsl2ProfileRow();

    public VdslPhyInfoParser(List<Map<String, Object>> rows) {
        super(rows);
    }


    @Override
    public boolean accepts(String instruction, List<String> data) {
        result = parseAdslInfo(instruction, data);
        rows.clear();
        String Conn_Standard = "Conn_Standard";
        // A missing connection standard is treated as no usable data. The default rows keep the
        // same order as the populated branch, so each row keeps its position.
        if (!result.containsKey(Conn_Standard)) {
            rows.clear();
            Map<String, Object> fastRate = new HashMap<>();
            fastRate.put("phy_name", "NameVl_FastChannelRate");
            fastRate.put("phy_up", "0");
            fastRate.put("phy_down", "0");
            rows.add(fastRate);
            Map<String, Object> interleavedRate = new HashMap<>();
            interleavedRate.put("phy_name", "NameVl_InterleavedRate");
            interleavedRate.put("phy_up", "0");
            interleavedRate.put("phy_down", "0");
            rows.add(interleavedRate);
            rows.add(snrRow.toDefaultMap());
            rows.add(fastRateRow.toDefaultMap());
            rows.add(attenRow.toDefaultMap());
            rows.add(standardInfo.toDefaultMap());
            rows.add(noiseRow.toDefaultMap());
            rows.add(crcRow.toDefaultMap());
            rows.add(errorRow.toDefaultMap());
            rows.add(powerRow.toDefaultMap());
            return true;
        }

        channelInfo.values = result;
        channelInfo.interleavedUp = "0";
        channelInfo.interleavedDown = "0";
        channelInfo.fastUp = "0";
        channelInfo.fastDown = "0";
        // the reported rates belong to the fast channel unless the line runs interleaved
        String channel = (String) channelInfo.getValue("Channel");
        // Any channel other than "INTR" or "INTERLEAVED", including a missing one, counts as fast.
        // Example: "FAST" puts the rates in the fast row and "0 Kbps" in the interleaved row.
        if (!"INTR".equals(channel) && !"INTERLEAVED".equals(channel)) {
            channelInfo.fastUp = (String) channelInfo.getValue("Upstream rate");
            channelInfo.fastDown = (String) channelInfo.getValue("Downstream rate");
            channelInfo.interleavedUp = "0 Kbps";
            channelInfo.interleavedDown = "0 Kbps";
        } else {
            channelInfo.interleavedUp = (String) channelInfo.getValue("Upstream rate");
            channelInfo.interleavedDown = (String) channelInfo.getValue("Downstream rate");
            channelInfo.fastUp = "0 Kbps";
            channelInfo.fastDown = "0 Kbps";
        }
        Map<String, Object> fastRate = new HashMap<>();
        fastRate.put("phy_name", "NameVl_FastChannelRate");
        fastRate.put("phy_up", channelInfo.fastUp);
        fastRate.put("phy_down", channelInfo.fastDown);
        rows.add(fastRate);
        Map<String, Object> interleavedRate = new HashMap<>();
        interleavedRate.put("phy_name", "NameVl_InterleavedRate");
        interleavedRate.put("phy_up", channelInfo.interleavedUp);
        interleavedRate.put("phy_down", channelInfo.interleavedDown);
        rows.add(interleavedRate);
        rows.add(snrRow.toMap(result));
        rows.add(fastRateRow.toMap(result));
        rows.add(attenRow.toMap(result));

        // The attenuation row is assembled here instead of through toMap, so the standard can
        // override its values.
        standardInfo.values = result;
        String standard = (String) standardInfo.getValue(Conn_Standard);
        standardInfo.upstreamAttn = (String) standardInfo.getValue(standardInfo.upKey);
        standardInfo.downstreamAttn = (String) standardInfo.getValue(standardInfo.downKey);
        // Any standard containing "VDSL", such as "VDSL2", shows "-" in both directions instead of
        // the reported attenuation.
        if (standard.contains("VDSL")) {
            standardInfo.downstreamAttn = "-";
            standardInfo.upstreamAttn = "-";
        }
        Map<String, Object> standardRow = new HashMap<>();
        standardRow.put("phy_name", standardInfo.phyName);
        standardRow.put("phy_up", standardInfo.upstreamAttn);
        standardRow.put("phy_down", standardInfo.downstreamAttn);
        rows.add(standardRow);
        rows.add(noiseRow.toMap(result));
        rows.add(crcRow.toMap(result));
        rows.add(errorRow.toMap(result));
        rows.add(powerRow.toMap(result));

        // Always true here, since the rate rows were just added.
        return rows.size() > 0;
    }
}
