/*
 * Turns the text of DSL line commands into a flat map of string keys to values. Output of the four
 * per-tone commands (Hlog, QLN, Bits, SNR) keeps only lines that split into exactly two fields.
 * Other output is normalised to ':' separators and matched against known headings, with section
 * choosing between profile rows and line-status rows. Subclasses supply accepts.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdslInfoParser {

    public AdslInfoParser(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public List<Map<String, Object>> rows;
    public Map<String, Object> result;

    /**
     * Set to 1 by an "adsl profile --show" line and to 0 by a "Phone line pair:" line. It is not
     * reset when parseAdslInfo starts, so a call begins in whatever section the previous call
     * ended in.
     */
    public int section = 0;

    public Map<String, Object> parseAdslInfo(String command, List<String> lines) {
        Map<String, Object> values = new HashMap<String, Object>();
        if (lines == null)
            return values;
        int size = lines.size();
        if (command.equals("adsl info --Hlog")
                || command.equals("adsl info --QLN")
                || command.equals("adsl info --Bits")
                || command.equals("adsl info --SNR")) {
            int index = 0;

            while (index < size) {
                String line = lines.get(index++);
                if (line == null)
                    continue;
                // Colon-with-spaces and commas become ':', and runs of seven or more whitespace
                // characters also become ':'. So "10" followed by ten spaces and then "27" becomes
                // "10:27", stored as key "10" with value "27"; lines that do not give exactly two
                // parts are dropped.
                String[] valus = line.replaceAll("\\s*:\\s*|,", ":")
                        .replaceAll("\\s*:\\s*", ":").replaceAll("\\s{7,}", ":").split(":");
                if (valus.length == 2) {

                    values.put(valus[0].trim(), valus[1].trim());
                }

            }
        } else {

            for (int i = 0; i < size; i++) {
                String line = lines.get(i);

                // Parsing stops at the first line containing "Latest"; later lines are ignored.
                if (line.contains("Latest"))
                    break;

                if (line == null)
                    continue;
                // The body runs once per line: each break skips storing anything for this line,
                // and the final break ends the single pass.
                while (true) {
                    if (line.contains("adsl profile --show")) {
                        section = 1;
                    }
                    if (line.contains("Phone line pair:")) {
                        section = 0;
                    }
                    String[] values_sub = null;
                    if (section == 1) {
                        // With leading indentation, "  G.Dmt  Enabled" becomes ":G.Dmt:Enabled",
                        // whose three parts give the pair G.Dmt → Enabled. Any other part count
                        // skips the line.
                        String[] valus = line.replaceAll("\\s+", ":").split(":");
                        if (valus.length != 3)
                            break;
                        values_sub = new String[]{valus[1].trim(), valus[2]};
                    } else if (section == 0) {
                        // Column 3 with each '.' and an optional following digit removed is the
                        // key, so "ptm0.1" becomes "ptm0", and column 0 is the value. The
                        // rewritten line is what the later checks see.
                        if (line.contains("br_0")) {
                            line = line.replaceAll("\\s+", ":");
                            String[] valus = line.split(":");
                            values.put(valus[3].trim().replaceAll("\\.(\\d){0,1}", ""), valus[0].trim());
                        }


                        // For br_0 rows that also mention ptm, column 2 overwrites the value just
                        // stored under the same key.
                        if (line.contains("br_0") && line.contains("ptm")) {
                            line = line.replaceAll("\\s+", ":");
                            String[] valus = line.split(":");
                            values.put(valus[3].trim().replaceAll("\\.(\\d){0,1}", ""), valus[2].trim());
                        }
                        if (line.contains("pppoa_")) {
                            line = line.replaceAll("\\s+", ":");
                            String[] valus = line.split(":");
                            values.put(valus[3].trim(), valus[0].trim());
                        }
                        if (line.contains("ipoe_")) {
                            line = line.replaceAll("\\s+", ":");
                            String[] valus = line.split(":");
                            values.put("ipoe", valus[0].trim());
                            values.put("state", valus[7].trim());
                            values.put("ip", valus[8].trim());
                        }

                        line = line.replaceAll("\\s*:\\s*|,", ":");;
                        if (line.contains("Max")) {
                            // "Max:    Upstream rate = 1024 Kbps, Downstream rate = 8192 Kbps"
                            // ends up as " Upstream Max rate = 1024 Kbps: Downstream Max rate =
                            // 8192 Kbps", giving two pairs keyed "Upstream Max rate" and
                            // "Downstream Max rate".
                            line = line.replaceAll("Max:", " ").replaceAll("rate", "Max rate");
                            String[] valus = line.split("=|:");
                            if (valus.length < 4)
                                break;
                            values_sub = new String[]{valus[0].trim(), valus[1].trim(), valus[2].trim(), valus[3]};
                        } else if (line.contains("Channel:")) {

                            // Only the first Channel row is kept. Once a "Channel" key exists,
                            // including one written by the "Channel Type:" branch, later Channel
                            // rows are skipped.
                            if (!values.containsKey("Channel")){
                                String[] valus = line.split(":|=");
                                values_sub = new String[]{valus[0].trim(), valus[1].trim(), valus[2].trim(), valus[3].trim(), valus[4].trim(), valus[5]};
                            }else {
                                break;
                            }

                        } else if (line.contains("Channel Type:")) {
                            line = line.replaceAll("Channel Type:", "Channel:");
                            String[] valus = line.split(":");
                            values_sub = new String[]{valus[0].trim(), valus[1]};
                        } else if (line.contains("Path:")) {
                            String[] valus = line.split(":|=");
                            values_sub = new String[]{valus[0].trim(), valus[1].trim(), valus[2].trim(), valus[3].trim(), valus[4].trim(), valus[5]};
                        } else if (line.contains("VDSL Band Status")) {
                            line = line.replaceAll("VDSL Band Status",
                                    "VDSL Band Status:");
                            String[] valus = line.split(":");
                            values_sub = new String[]{valus[0].trim(), valus[1]};
                        } else if (line.contains("Line Attenuation(dB):")) {
                            String[] valus = line.split(":");
                            values_sub = new String[]{valus[0].trim(), valus[1]};
                        } else if (line.contains("SNR Margin(dB):")) {
                            String[] valus = line.split(":");
                            values_sub = new String[]{valus[0].trim(), valus[1]};
                        } else if (line.contains("TX Power(dBm):")) {
                            String[] valus = line.split(":");
                            values_sub = new String[]{valus[0].trim(), valus[1]};
                        } else if (line.contains("ChipSet Vendor Id:")) {
                            line = line.replaceAll("ChipSet Vendor Id:", "DSLAM_info=");
                            String[] valus = line.split("=");
                            if (valus.length <= 1)
                                break;
                            values_sub = new String[]{valus[0].trim(), valus[1]};
                        } else {
                            line = line.replaceAll("\\s*:\\s*", ":").replaceAll("\\s{7,}", ":");
                            // Any line containing Status gets Oper_Status in its key, Mode: lines
                            // get Conn_Standard, and TPS-TC lines lose parenthesised groups of x
                            // and digits.
                            if (line.contains("Status")) {
                                line = line.replaceAll("Status", "Oper_Status");
                            } else if (line.contains("Mode:")) {
                                line = line.replaceAll("Mode", "Conn_Standard");
                            } else if (line.contains("TPS-TC")) {
                                line = line.replaceAll("\\([xX0-9]*\\)", "");
                            }

                            String[] valus = line.split(":");
                            if (valus.length == 2) {
                                values_sub = new String[]{valus[0].trim(), valus[1]};
                            } else if (valus.length == 3) {
                                String key = valus[0].trim();
                                String downKey = key + " Down";
                                String upKey = key + " Up";
                                String downV = valus[1].trim();
                                String upV = valus[2];
                                values_sub = new String[]{downKey, downV,upKey,upV};
                            } else {
                                break;
                            }

                        }

                    } else {
                        break;
                    }

                    // Entries are read as alternating keys and values; with an odd length the last
                    // key gets null. Later lines overwrite earlier entries with the same key.
                    for (int j = 0; j <= values_sub.length - 1; j += 2) {
                        String value = null;
                        int pos = j + 1;
                        if (pos >= values_sub.length) {
                            value = null;
                        } else {
                            value = values_sub[j + 1].trim();
                        }

                        values.put(values_sub[j].trim(),value);
                    }
                    break;
                }
            }
        }

        return values;
    }

    public abstract boolean accepts(String command, List<String> lines);

}
