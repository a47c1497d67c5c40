/*
 * Turns a modem's physical-layer key/value text into display rows, each with a name plus up and
 * down values, stored in the shared rows list. accepts must run first: it saves the raw lines,
 * parses them into the result map and rebuilds rows. It writes a fast-channel rate row and an
 * interleaved rate row, then one row from each helper record. parseBitsPerBin then reads the lines
 * saved by that call and turns the upstream and downstream bits-per-bin tables into one row per
 * tone.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdslSpeedParser extends KeyValueParser {
    public DslRateInfo speedRow = new DslRateInfo();
    /**
     * Holds the parsed map and the four rate strings; accepts overwrites all of them on every call
     * that has data.
     */
    public PhyRecord speedState = new PhyRecord();
    public LineAttenuationRow rateRow = new LineAttenuationRow();
    public MaxSpeedLabels marginRow = new MaxSpeedLabels();
    public SnrMarginItem lineRow = new SnrMarginItem();
    public TxPowerSettings interleaveRow = new TxPowerSettings();
    public PhyQosInfo overheadRow = new PhyQosInfo();
    /**
     * Reused by every parseBitsPerBin call, which points its names and rows at the current lines
     * and target list.
     */
    public TableData bitsParser = new TableData();

    public AdslSpeedParser(List<Map<String, Object>> rows) {
        super(rows);
    }

    @Override
    public boolean accepts(List<String> data) {
        // Kept so a later parseBitsPerBin call can read the same lines without being passed them.
        lines = data;
        result = parseKeyValues(data);
        rows.clear();
        // With no data, the rows are rebuilt with zero rates and helper defaults, in the same
        // order as the populated branch, so each row keeps its position.
        if (data == null) {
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
            rows.add(marginRow.buildDefault());
            rows.add(speedRow.buildDefault());
            rows.add(lineRow.buildDefault());
            rows.add(rateRow.buildDefault());
            rows.add(interleaveRow.buildDefault());
            rows.add(overheadRow.buildDefault());
            return true;
        }

        {
            for (int i = 0; i < data.size(); i++) {
                LogUtil2.info("AD猫：物理层数据解析", (data.get(i) instanceof String ? data.get(i) : "数据不是一个合法的String"));

            }
        }
        speedState.values = result;
        speedState.interleavedUp = "0kbps";
        speedState.interleavedDown = "0kbps";
        speedState.fastUp = "0kbps";
        speedState.fastDown = "0kbps";
        ModemConditionRecord dslConfig = (ModemConditionRecord) DslManager.getByType(DslManager.DslType.idDslConfig);
        // A missing config record counts as not VDSL. For VDSL, the Tx and Rx line rates become
        // the interleaved up and down values, and the fast values are "0".
        if (dslConfig == null ? false : dslConfig.isVdsl()) {
            speedState.interleavedUp = (String) speedState.getValue("Tx Line Rate(kbps)");
            speedState.interleavedDown = (String) speedState.getValue("Rx Line Rate(kbps)");
            speedState.fastUp = "0";
            speedState.fastDown = "0";
        } else {
            String as0 = (String) speedState.getValue("AS0(kbps)");
            String as1 = (String) speedState.getValue("AS1(kbps)");
            String ls0 = (String) speedState.getValue("LS0(kbps)");
            String ls1 = (String) speedState.getValue("LS1(kbps)");
            // All four rate lines need at least 30 characters before the fixed-column substrings
            // are taken. Otherwise every rate becomes "-".
            if (as0.length() >= 30 && as1.length() >= 30 && ls0.length() >= 30 && ls1.length() >= 30) {
                // AS lines carry the downstream rates, LS lines the upstream ones
                String as0Interleaved = as0.substring(17, 28).trim();
                // AS lines are read at columns 17 to 27 for interleaved and from column 29 to the
                // end for fast. LS lines are read at columns 0 to 8 and 10 to 15. Each piece is
                // trimmed.
                String as0Fast = as0.substring(29, as0.length()).trim();
                String as1Interleaved = as1.substring(17, 28).trim();
                String as1Fast = as1.substring(29, as1.length()).trim();
                String ls0Interleaved = ls0.substring(0, 9).trim();
                String ls0Fast = ls0.substring(10, 16).trim();
                String ls1Interleaved = ls1.substring(0, 9).trim();
                String ls1Fast = ls1.substring(10, 16).trim();
                // When AS0 reports "0" on both channels, AS1's values are used instead. LS0 and
                // LS1 are chosen the same way below.
                if ("0".equals(as0Interleaved) && "0".equals(as0Fast)) {
                    speedState.fastDown = as1Fast;
                    speedState.interleavedDown = as1Interleaved;
                } else {
                    speedState.fastDown = as0Fast;
                    speedState.interleavedDown = as0Interleaved;
                }
                if ("0".equals(ls0Interleaved) && "0".equals(ls0Fast)) {
                    speedState.fastUp = ls1Fast;
                    speedState.interleavedUp = ls1Interleaved;
                } else {
                    speedState.fastUp = ls0Fast;
                    speedState.interleavedUp = ls0Interleaved;
                }
            } else {
                speedState.fastUp = "-";
                speedState.fastDown = "-";
                speedState.interleavedUp = "-";
                speedState.interleavedDown = "-";
            }
        }
        // Only the interleaved values are parsed, to decide which channel carries traffic. If the
        // down value fails to parse, both stay 0. If only the up value fails, the down value is
        // kept and up becomes 0.
        int interleavedDown = 0;
        int interleavedUp;
        try {
            interleavedDown = Integer.valueOf(speedState.interleavedDown);
            interleavedUp = Integer.valueOf(speedState.interleavedUp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogUtil2.error("FastAndInterleavedSpeed", "交织模式判断时失误");
            interleavedUp = 0;
        }
        LogUtil2.debug("FastAndInterleavedSpeed", "mretInterleavedUp" + speedState.interleavedUp);
        LogUtil2.debug("FastAndInterleavedSpeed", "mretInterleavedDown" + speedState.interleavedDown);
        // Any positive interleaved rate forces the fast rates to "0". Example: interleaved down
        // "8000" sets fastUp and fastDown to "0", shown as "0kbps".
        if (interleavedDown > 0 || interleavedUp > 0) {
            speedState.fastUp = "0";
            speedState.fastDown = "0";
        }
        // The unit is appended only once every value is final, so "8000" becomes "8000kbps".
        speedState.fastDown = speedState.fastDown + "kbps";
        speedState.fastUp = speedState.fastUp + "kbps";
        speedState.interleavedDown = speedState.interleavedDown + "kbps";
        speedState.interleavedUp = speedState.interleavedUp + "kbps";
        Map<String, Object> fastRate = new HashMap<>();
        fastRate.put("phy_name", "NameVl_FastChannelRate");
        fastRate.put("phy_up", speedState.fastUp);
        fastRate.put("phy_down", speedState.fastDown);
        rows.add(fastRate);
        Map<String, Object> interleavedRate = new HashMap<>();
        interleavedRate.put("phy_name", "NameVl_InterleavedRate");
        interleavedRate.put("phy_up", speedState.interleavedUp);
        interleavedRate.put("phy_down", speedState.interleavedDown);
        rows.add(interleavedRate);

        // Same row order as the null-data branch: margin, speed, line, rate, interleave, overhead.
        rows.add(marginRow.buildResult(result));
        rows.add(speedRow.buildResult(result));
        rows.add(lineRow.buildResult(result));
        rows.add(rateRow.buildResult(result));
        rows.add(interleaveRow.buildResult(result));

        rows.add(overheadRow.buildResult(result));


        // Always true here, since at least the two rate rows were added.
        return rows.size() > 0;
    }

    /**
     * Fills the given list with one map per tone: "name" is the tone index, "Frequnce" is the tone
     * times 4.3125 with one decimal, and "Value" is the bit count. It returns false at the first
     * malformed table line and leaves the rows added so far. With no saved lines or a null list,
     * it clears the list when given and returns true.
     */
    public boolean parseBitsPerBin(List<Map<String, Object>> rows) {
        TableData parser = bitsParser;
        List<String> data = lines;
        if (data != null && rows != null) {
            parser.names = data;
            parser.rows = rows;
            rows.clear();
            new HashMap<>();
            // locate the upstream header; without one the last line is taken
            int previous = -1;
            int upHeader = 0;
            while (true) {
                if (upHeader >= parser.names.size()) {
                    upHeader = previous;
                    break;
                }
                if (parser.names.get(upHeader).contains("Upstream Bits Per Bin:")) {
                    break;
                }
                previous = upHeader;
                upHeader++;
            }
            int line = upHeader + 1;
            int downHeader = -1;
            // Searches only after the upstream header. If no downstream header is found,
            // downHeader ends at the last line. If the search range is empty, it stays -1.
            for (int j = line; j < parser.names.size(); j++) {
                if (parser.names.get(j).contains("Downstream Bits Per Bin:")) {
                    downHeader = j;
                    break;
                }
                downHeader = j;
            }
            if (downHeader != parser.names.size() && upHeader != parser.names.size()) {
                int upEnd = upHeader + 2;
                // The upstream table is the two lines after its header, clamped to the last line.
                // Row 0 gives tones 0 to 15 and row 1 gives tones 16 to 31.
                int lastUpLine = upEnd >= parser.names.size() ? parser.names.size() - 1 : upEnd;
                for (; line <= lastUpLine; line++) {
                    int rowIndex = line - upHeader - 1;
                    // Each table line must hold exactly one "=", followed by at least 16
                    // whitespace-separated values.
                    String[] parts = parser.names.get(line).split("=");
                    if (parts.length != 2) {
                        return false;
                    }
                    String[] values = parts[1].trim().split("\\s+");
                    if (values.length < 16) {
                        return false;
                    }
                    int count = values.length;
                    for (int bin = 0; bin < count; bin++) {
                        float tone = rowIndex * 16 + bin;
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("name", String.valueOf((int) tone));
                        // Example: tone 16 gives 16 × 4.3125 = 69.0, formatted as "69.0".
                        map.put("Frequnce", String.format("%.1f", Float.valueOf(tone * 4.3125F)));
                        String value;
                        try {
                            // A value is read as hex first. Above 15, it is reread as decimal and
                            // clamped to 15. Examples: "a" gives 10, "12" gives 12 (hex 18 is too
                            // large), and "20" gives 15. "1a" is hex 26, fails the decimal parse
                            // and is stored as the raw text.
                            Long bits = Long.parseLong(values[bin], 16);
                            if (bits == null || bits > 15L) {
                                bits = Long.parseLong(values[bin], 10);
                                if (bits == null || bits > 15L) {
                                    bits = 15L;
                                }
                            }
                            value = String.valueOf(bits);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            value = values[bin];
                        }
                        map.put("Value", value);
                        parser.rows.add(map);
                    }
                }
                // Skips the header and the two lines after it. Numbering starts at block 2, so the
                // first line read covers tones 32 to 47. The loop stops at the first line without
                // "=".
                downHeader += 3;
                for (int j = downHeader; j < parser.names.size(); j++) {
                    int rowIndex = j - downHeader + 2;
                    String text = parser.names.get(j);
                    if (!text.contains("=")) {
                        break;
                    }
                    String[] parts = text.split("=");
                    if (parts.length != 2) {
                        return false;
                    }
                    String[] values = parts[1].trim().split("\\s+");
                    if (values.length < 16) {
                        return false;
                    }
                    int count = values.length;
                    for (int bin = 0; bin < count; bin++) {
                        float tone = rowIndex * 16 + bin;
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("name", String.valueOf((int) tone));
                        map.put("Frequnce", String.format("%.1f", Float.valueOf(tone * 4.3125F)));
                        String value;
                        try {
                            Long bits = Long.parseLong(values[bin], 16);
                            if (bits == null || bits > 15L) {
                                bits = Long.parseLong(values[bin], 10);
                                if (bits == null || bits > 15L) {
                                    bits = 15L;
                                }
                            }
                            value = String.valueOf(bits);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            value = values[bin];
                        }
                        map.put("Value", value);
                        parser.rows.add(map);
                    }
                }
                return true;
            }
            return false;
        }
        if (rows != null) {
            rows.clear();
        }
        return true;
    }

}
