/*
 * Turns raw ADSL info text into display rows, one per DSL mode or VDSL2 profile, always in the
 * same sixteen-name order. accepts parses the text with the inherited parseAdslInfo, keeps the
 * result in the inherited result field, wraps it in a ParamMap and refills the inherited rows
 * list. A null key list picks buildEntryAlt for each row, and any other list picks buildEntry.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class DslModeFilter extends AdslInfoParser {
    public DslModeFilter(List<Map<String, Object>> rows) {
        super(rows);
    }

    @Override
    public boolean accepts(String info, List<String> keys) {
        // The parse result is kept in the field as well as used here, so it stays readable after
        // the call.
        result = parseAdslInfo(info, keys);
        // Clearing first makes each call replace the previous rows instead of appending, so the
        // list holds only the latest parse.
        rows.clear();

        ParamMap paramMap = new ParamMap(result);

        //默认查询所有模式
        if (keys == null) {
            // Without a key filter each entry is built by buildEntryAlt, and the call returns true
            // without checking the list size.
            rows.add(paramMap.buildEntryAlt("G.Dmt"));
            rows.add(paramMap.buildEntryAlt("G.lite"));
            rows.add(paramMap.buildEntryAlt("T1.413"));
            rows.add(paramMap.buildEntryAlt("ADSL2"));
            rows.add(paramMap.buildEntryAlt("AnnexL"));
            rows.add(paramMap.buildEntryAlt("ADSL2+"));
            rows.add(paramMap.buildEntryAlt("AnnexM"));
            rows.add(paramMap.buildEntryAlt("VDSL2"));
            rows.add(paramMap.buildEntryAlt("8a"));
            rows.add(paramMap.buildEntryAlt("8b"));
            rows.add(paramMap.buildEntryAlt("8c"));
            rows.add(paramMap.buildEntryAlt("8d"));
            rows.add(paramMap.buildEntryAlt("12a"));
            rows.add(paramMap.buildEntryAlt("12b"));
            rows.add(paramMap.buildEntryAlt("17a"));
            rows.add(paramMap.buildEntryAlt("30a"));
            return true;
        }
        // With keys given, the same sixteen names, in the same order, go through buildEntry
        // instead.
        rows.add(paramMap.buildEntry("G.Dmt"));
        rows.add(paramMap.buildEntry("G.lite"));
        rows.add(paramMap.buildEntry("T1.413"));
        rows.add(paramMap.buildEntry("ADSL2"));
        rows.add(paramMap.buildEntry("AnnexL"));
        rows.add(paramMap.buildEntry("ADSL2+"));
        rows.add(paramMap.buildEntry("AnnexM"));
        rows.add(paramMap.buildEntry("VDSL2"));
        rows.add(paramMap.buildEntry("8a"));
        rows.add(paramMap.buildEntry("8b"));
        rows.add(paramMap.buildEntry("8c"));
        rows.add(paramMap.buildEntry("8d"));
        rows.add(paramMap.buildEntry("12a"));
        rows.add(paramMap.buildEntry("12b"));
        rows.add(paramMap.buildEntry("17a"));
        rows.add(paramMap.buildEntry("30a"));
        // Success here means at least one row ended up in the list.
        return this.rows.size() > 0 ? true : false;
    }

}
