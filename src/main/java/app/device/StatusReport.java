package app.device;

import java.util.List;
import java.util.Map;

/**
 * Turns one status message into rows, one row per section.
 */
public class StatusReport extends AdslInfoParser {

    public SysSection sysSection = new SysSection();
    public WanSection wanSection = new WanSection();
    public LanSection lanSection = new LanSection();
    public WifiSection wifiSection = new WifiSection();
    public DeviceSection deviceSection = new DeviceSection();
    public VoipSection voipSection = new VoipSection();
    public MemSection memSection = new MemSection();
    public UptimeSection uptimeSection = new UptimeSection();
    public DslSection dslSection = new DslSection();
    public PonSection ponSection = new PonSection();
    public TrafficSection trafficSection = new TrafficSection();

    public StatusReport(List<Map<String, Object>> rows) {
        super(rows);
    }

    @Override
    public boolean accepts(String msgId, List<String> data) {
        // Parse first, because every section's toRow reads this result.
        result = parseAdslInfo(msgId, data);

        // Rows are replaced on each call, not appended.
        rows.clear();

        // With no data, every section still adds an empty row. The row count stays eleven and this
        // path returns true.
        if (data == null) {
            rows.clear();

            rows.add(sysSection.emptyRow());
            rows.add(lanSection.emptyRow());
            rows.add(wanSection.emptyRow());
            rows.add(wifiSection.emptyRow());
            rows.add(deviceSection.emptyRow());
            rows.add(memSection.emptyRow());
            rows.add(trafficSection.emptyRow());
            rows.add(voipSection.emptyRow());
            rows.add(ponSection.emptyRow());
            rows.add(dslSection.emptyRow());
            rows.add(uptimeSection.emptyRow());
        } else {
            // Each section builds its row from the same parsed result.
            rows.add(sysSection.toRow(result));
            rows.add(lanSection.toRow(result));
            rows.add(wanSection.toRow(result));
            rows.add(wifiSection.toRow(result));
            rows.add(deviceSection.toRow(result));
            rows.add(voipSection.toRow(result));
            rows.add(memSection.toRow(result));
            rows.add(trafficSection.toRow(result));
            rows.add(uptimeSection.toRow(result));
            rows.add(ponSection.toRow(result));
            rows.add(dslSection.toRow(result));

            if (rows.size() <= 0) {
                return false;
            }
        }

        return true;
    }
}
