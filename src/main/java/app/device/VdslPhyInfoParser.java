package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VdslPhyInfoParser extends AdslInfoParser {
    public LineUsage fastRateRow = new LineUsage();

    public Settings2 channelInfo = new Settings2();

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
            rows.add(snrRow.buildDefault());
            rows.add(fastRateRow.buildDefault());
            rows.add(attenRow.buildDefault());
            rows.add(standardInfo.buildDefault());
            rows.add(noiseRow.buildDefault());
            rows.add(crcRow.buildDefault());
            rows.add(errorRow.buildDefault());
            rows.add(powerRow.buildDefault());
            return true;
        }

        channelInfo.data = result;
        channelInfo.interleavedUp = "0";
        channelInfo.interleavedDown = "0";
        channelInfo.fastUp = "0";
        channelInfo.fastDown = "0";
        // the reported rates belong to the fast channel unless the line runs interleaved
        String channel = (String) channelInfo.getValue("Channel");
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
        rows.add(snrRow.buildRows(result));
        rows.add(fastRateRow.buildRows(result));
        rows.add(attenRow.buildRows(result));

        standardInfo.data = result;
        String standard = (String) standardInfo.getValue(Conn_Standard);
        standardInfo.upValue = (String) standardInfo.getValue(standardInfo.resolveKey(standardInfo.upLabel));
        standardInfo.downValue = (String) standardInfo.getValue(standardInfo.resolveKey(standardInfo.downLabel));
        if (standard.contains("VDSL")) {
            standardInfo.downValue = "-";
            standardInfo.upValue = "-";
        }
        Map<String, Object> standardRow = new HashMap<>();
        standardRow.put("phy_name", standardInfo.name);
        standardRow.put("phy_up", standardInfo.upValue);
        standardRow.put("phy_down", standardInfo.downValue);
        rows.add(standardRow);
        rows.add(noiseRow.buildRows(result));
        rows.add(crcRow.buildRows(result));
        rows.add(errorRow.buildRows(result));
        rows.add(powerRow.buildRows(result));

        return rows.size() > 0;
    }
}
