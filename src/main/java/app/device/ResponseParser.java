/*
 * Base for parsers that turn the lines of a modem status dump into a map of named values;
 * subclasses decide when the collected lines are complete. parseStatus walks the lines up to the
 * first one containing Latest and splits each line into one or more key and value pairs, according
 * to the markers it holds. A key seen twice keeps the value from the later line.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析特定命令的响应数据
 */
public abstract class ResponseParser {
    public List<Map<String, Object>> records;
    public Map<String, Object> parsedMap;


    public ResponseParser(List<Map<String, Object>> records) {
        this.records = records;
    }

    /**
     * @return 是否完成
     */
    public abstract boolean isComplete(List<String> inputList);

    public Map<String, Object> parseStatus(List<String> inputList) {
        HashMap<String, Object> map = new HashMap<>();

        if (null == inputList) {
            return map;
        }

        int n = inputList.size();
        int i = 0;

        // i is advanced before the line is read, so continue moves on without looping forever; the
        // line containing Latest and every line after it are never read.
        while ((i < n) && !(inputList.get(i).contains("Latest"))) {
            i++;
            String currentLine = inputList.get(i - 1);

            if (currentLine == null) continue;

            // For a br_0 line, runs of whitespace become colons and the fourth field is stored as
            // the key for the first field; the line then still goes through the checks below.
            if (currentLine.contains("br_0")) {
                currentLine = currentLine.replaceAll("\\s+", ":");
                String[] splitStrings = currentLine.split(":");

                map.put(splitStrings[3].trim(), splitStrings[0].trim());
            }

            currentLine = currentLine.replaceAll("\\s*:\\s*|,", ":");
            if (currentLine.contains("Max")) {
                currentLine = currentLine.replaceAll("Max:", " ").replaceAll("rate", "Max rate");
                String[] splitStrings = currentLine.split("=|:");
                map.put(splitStrings[0].trim(), splitStrings[1].trim());
                map.put(splitStrings[2].trim(), splitStrings[3].trim());
                continue;
            }

            if (currentLine.contains("Channel:")) {
                String[] splitStrings = currentLine.split(":|=");
                map.put(splitStrings[0].trim(), splitStrings[1].trim());
                map.put(splitStrings[2].trim(), splitStrings[3].trim());
                map.put(splitStrings[4].trim(), splitStrings[5].trim());
            } else if (currentLine.contains("Channel Type:")) {
                currentLine = currentLine.replaceAll("Channel Type:", "Channel:");
                String[] splitStrings = currentLine.split(":");
                map.put(splitStrings[0].trim(), splitStrings[1].trim());
            } else if (currentLine.contains("Path:")) {
                String[] splitStrings = currentLine.split(":|=");
                map.put(splitStrings[0].trim(), splitStrings[1].trim());
                map.put(splitStrings[2].trim(), splitStrings[3].trim());
                map.put(splitStrings[4].trim(), splitStrings[5].trim());
            } else {
                // Gaps of seven or more whitespace characters count as column breaks, so a label
                // followed by two widely spaced columns splits into three fields.
                currentLine = currentLine.replaceAll("\\s*:\\s*", ":").replaceAll("\\s{7,}", ":");

                if (currentLine.contains("Status")) {
                    currentLine = currentLine.replaceAll("Status", "Oper_Status");
                } else if(currentLine.contains("Mode")) {
                    currentLine = currentLine.replaceAll("Mode", "Conn_Standard");
                }

                String[] splitStrings = currentLine.split(":");
                // Two fields give one pair. Three fields give a key with Down and Up values: X:5:7
                // stores X Down as 5 and X Up as 7. Other field counts are skipped.
                if (splitStrings.length == 2) {
                    map.put(splitStrings[0].trim(), splitStrings[1].trim());
                } else if (splitStrings.length == 3) {
                    String key = splitStrings[0].trim();

                    map.put(key + " Down", splitStrings[1].trim());
                    map.put(key + " Up", splitStrings[2].trim());
                }
            }
        }
        return map;
    }
}
