/*
 * Base for physical-line statistics that turns a raw key/value map into phy_name, phy_up and
 * phy_down. buildPhyMap stores the source in values first, because toFloat, and so getPhyUp, read
 * from it. Each side sums up to three keys, chosen by the static dslConfigured flag, which
 * checkDsl(true) refreshes and checkDsl(false) only reads.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

public abstract class PhyStatus {
    public String phyName;
    public String downPrimaryA;
    public String downPrimaryB;
    public String downPrimaryC;
    public String upPrimaryA;
    public String upPrimaryB;
    public String upPrimaryC;
    public String upPrimaryD;
    public String upPrimaryE;
    public String upPrimaryF;
    public String downAltA;
    public String downAltB;
    public String downAltC;
    public Map<String, Object> values;

    public static boolean dslConfigured;

    public Float toFloat(String src) {
        Float result = null;
        // A missing map, a missing key or non-numeric text yields null; the map's values must be
        // Strings for this cast.
        String raw = values != null && values.containsKey(src)
                ? (String) values.get(src)
                : null;
        if (raw == null) return result;
        try {
            result = Float.valueOf(raw);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Object getPhyUp() {
        String a, b, c;
        if (checkDsl(false)) {
            a = upPrimaryA;
            b = upPrimaryB;
            c = upPrimaryC;
        } else {
            a = downPrimaryA;
            b = downPrimaryB;
            c = downPrimaryC;
        }
        Float sum = sumValues(a, b, c);
        return sum == null ? "0" : String.valueOf(sum.intValue());
    }

    public HashMap<String, Object> buildPhyMap(Map<String, Object> source) {
        values = source;
        HashMap<String, Object> map = new HashMap<>();
        map.put("phy_name", phyName);
        map.put("phy_up", getPhyUp());

        String a, b, c;
        // With the flag set, phy_down uses the downAlt keys; otherwise it uses the up keys D to F.
        if (checkDsl(false)) {
            a = downAltA;
            b = downAltB;
            c = downAltC;
        } else {
            a = upPrimaryD;
            b = upPrimaryE;
            c = upPrimaryF;
        }
        Float sum = sumValues(a, b, c);
        map.put("phy_down", sum == null ? "0" : String.valueOf(sum.intValue()));
        return map;
    }

    public Float orZero(Float val) {
        return val == null ? 0.0f : val;
    }

    /**
     * Returns null only when all three values are missing; otherwise a missing one counts as 0.
     * "12.7", "3" and a missing key give 15.7, which callers truncate to "15".
     */
    public Float sumValues(String a, String b, String c) {
        Float f1 = toFloat(a);
        Float f2 = toFloat(b);
        Float f3 = toFloat(c);
        if (null == f1 && null == f2 && null == f3) return null;
        return orZero(f1) + orZero(f2) + orZero(f3);
    }

    public boolean checkDsl(boolean cache) {
        if (!cache) return dslConfigured;
        ModemConditionRecord record = (ModemConditionRecord) DslManager.getByType(DslManager.DslType.idDslConfig);
        // With no record, the cached flag is left unchanged and false is returned.
        if (record == null) return false;
        dslConfigured = record.isVdsl();
        return dslConfigured;
    }

}
