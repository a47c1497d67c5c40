/*
 * Turns status lines into five record maps, one from each section object, in the fixed order
 * header, status, detail, error, summary. With null lines, each section's default map is used
 * instead.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class ParseResultSet extends ResponseParser {
    public CrcStatItem headerSection;
    public FecStatsItem detailSection;
    public HecAlarmLabels statusSection;
    public OcdPortConfig errorSection;
    public InpCounterNames summarySection;

    /**
     * Each section object is created once here and reused on every isComplete call.
     */
    public ParseResultSet(List<Map<String, Object>> list) {
        super(list);
        this.headerSection = new CrcStatItem();
        this.detailSection = new FecStatsItem();
        this.statusSection = new HecAlarmLabels();
        this.errorSection = new OcdPortConfig();
        this.summarySection = new InpCounterNames();
    }

    @Override
    public boolean isComplete(List<String> lines) {
        // parseStatus runs before the null check, so it also receives null lines. The records from
        // any previous call are cleared first.
        parsedMap = parseStatus(lines);
        records.clear();
        boolean status = true;
        // Null input still yields five records, from defaults.
        if (lines == null) {
            records.clear();
            records.add(headerSection.defaultMap());
            records.add(statusSection.defaultMap());
            records.add(detailSection.defaultMap());
            records.add(errorSection.defaultMap());
            records.add(summarySection.defaultMap());
        } else {
            // This order differs from the field order (status comes before detail), and consumers
            // reading records by index depend on it.
            records.add(headerSection.buildMap(parsedMap));
            records.add(statusSection.buildMap(parsedMap));
            records.add(detailSection.buildMap(parsedMap));
            records.add(errorSection.buildMap(parsedMap));
            records.add(summarySection.buildMap(parsedMap));
        }
        // false is returned only when no record was added.
        if (records.size() <= 0) {
            status = false;
        }
        return status;
    }
}
