/*
 * Plain holder for one physical-layer statistic: name, up/down keys, unit, value map and
 * interleaved/fast strings.
 */
package app.device;

import java.util.Map;

public class PhyRecord {
    public String phyName;
    public String upKey;
    public String downKey;
    public String unit;
    public Map<String, Object> values;
    public String interleavedUp;
    public String interleavedDown;
    public String fastUp;
    public String fastDown;

    /**
     * A missing map or key gives the string "0", never null.
     */
    public Object getValue(String key) {
        if (values != null && values.containsKey(key)) {
            return values.get(key);
        }
        return "0";
    }
}
