/*
 * Parses an ADSL info reply into eleven status sections and rebuilds the shared rows list with one
 * map per section. The parse result is stored in the inherited result field first. Rows is then
 * cleared and refilled, either with each section's default map when no data came in or with each
 * section's map built from result.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class StatusReport extends AdslInfoParser {

    public CrcPhy sysSection = new CrcPhy();
    public HecStatItem wanSection = new HecStatItem();
    public FecItem lanSection = new FecItem();
    public OcdNameTable wifiSection = new OcdNameTable();
    public LcdAlarmLabels deviceSection = new LcdAlarmLabels();
    public LofCounterNames voipSection = new LofCounterNames();
    public PonInfoSection memSection = new PonInfoSection();
    public EsRateRecord uptimeSection = new EsRateRecord();
    public SesLabels dslSection = new SesLabels();
    public UasNames ponSection = new UasNames();
    public InpStatsItem trafficSection = new InpStatsItem();

    public StatusReport(List<Map<String, Object>> rows) {
        super(rows);
    }

    @Override
    public boolean accepts(String msgId, List<String> data) {
        result = parseAdslInfo(msgId, data);

        // Rows are cleared before refilling so a previous reply's maps never remain alongside the
        // new ones.
        rows.clear();

        // parseAdslInfo is still called with null data above, so result is overwritten even when
        // only defaults are shown.
        if (data == null) {
            rows.clear();

            rows.add(sysSection.getDefaultMap());
            rows.add(lanSection.getDefaultMap());
            rows.add(wanSection.getDefaultMap());
            rows.add(wifiSection.getDefaultMap());
            rows.add(deviceSection.getDefaultMap());
            rows.add(memSection.getDefaultMap());
            rows.add(trafficSection.getDefaultMap());
            rows.add(voipSection.getDefaultMap());
            rows.add(ponSection.getDefaultMap());
            rows.add(dslSection.getDefaultMap());
            rows.add(uptimeSection.getDefaultMap());
        } else {
            // The sections are appended in a different order from the default branch, so positions
            // in rows depend on whether data was present.
            rows.add(sysSection.toMap(result));
            rows.add(lanSection.toMap(result));
            rows.add(wanSection.toMap(result));
            rows.add(wifiSection.toMap(result));
            rows.add(deviceSection.toMap(result));
            rows.add(voipSection.toMap(result));
            rows.add(memSection.toMap(result));
            rows.add(trafficSection.toMap(result));
            rows.add(uptimeSection.toMap(result));
            rows.add(ponSection.toMap(result));
            rows.add(dslSection.toMap(result));

            if (rows.size() <= 0) {
                return false;
            }
        }

        return true;
    }
}
