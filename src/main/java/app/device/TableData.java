package app.device;

import java.util.List;
import java.util.Map;

/**
 * Pairs a list of column names with rows of key-to-value maps.
 */
public class TableData {
    public List<String> names;
    public List<Map<String,Object>> rows;
}
