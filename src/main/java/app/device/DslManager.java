/*
 * Caches one parser per DSL query in static fields, shared across the process. getOrCreate maps a
 * command string to its parser, building it from the supplied rows on the first request and
 * returning the cached instance afterwards; getByType reads three of the caches by enum, and reset
 * clears all five so the next getOrCreate rebuilds them.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class DslManager {

    public static enum DslType {
        idDslConfig, idDslParams, idDslStatsSntrs, idDslStatsFlrs, idGetAtmVcIntf
    }

    public static AdslSpeedParser dslParams = null;
    public static DslParamSession dslStatsCounters = null;
    public static ModemConditionRecord dslConfig = null;
    public static ParamsValidator dslRoute = null;

    public static VcTableParser atmVcIntf = null;

    /**
     * Only idDslParams, idDslStatsSntrs and idDslConfig are mapped; idDslStatsFlrs and
     * idGetAtmVcIntf return null, and so does any cache not yet filled.
     */
    public static KeyValueParser getByType(DslType dslEnum) {
        switch (dslEnum) {
            case idDslParams:
                return dslParams;
            case idDslStatsSntrs:
                return dslStatsCounters;
            case idDslConfig:
                return dslConfig;
            default:
                return null;
        }
    }

    /**
     * data_List2 is used only when an entry is first created; later calls with other rows still
     * get the first instance until reset. An unknown key returns null and a null key throws
     * NullPointerException.
     */
    public static KeyValueParser getOrCreate(String key, List<Map<String, Object>> data_List2) {
        if (key.equals("get dsl params")) {
            if (dslParams == null) {
                dslParams = new AdslSpeedParser(data_List2);
            }
            return dslParams;
        } else if (key.equals("get dsl stats cntrs")) {
            if (dslStatsCounters == null) {
                dslStatsCounters = new DslParamSession(data_List2);
            }
            return dslStatsCounters;
        } else if (key.equals("get dsl config")) {
            if (dslConfig == null) {
                dslConfig = new ModemConditionRecord(data_List2);
            }
            return dslConfig;
        } else if (key.equals("get dsl route")) {
            if (dslRoute == null) {
                dslRoute = new ParamsValidator(data_List2);
            }
            return dslRoute;
        } else if (key.equals("get atm vc intf")) {
            if (atmVcIntf == null) {
                atmVcIntf = new VcTableParser(data_List2);
            }
            return atmVcIntf;
        }
        return null;
    }

    public static void reset() {
        dslRoute = null;
        dslParams = null;
        dslStatsCounters = null;
        dslConfig = null;
        atmVcIntf = null;
    }
}
