/*
 * Turns parsed modem status lines into PVC records. isComplete rebuilds parsedMap from the lines.
 * For keys atm0 to atm6 it splits each dotted value and adds a map holding name, VPI and VCI to
 * records. It returns true when at least one record was added.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PvcParser extends ResponseParser {
    @Override
    public boolean isComplete(List<String> paramList) {
    	parsedMap = parseStatus(paramList);
        // Records from an earlier call are cleared, so the result reflects only these lines.
        records.clear();
        boolean flag = false;
        // Checks exactly seven slots, atm0 through atm6; a key that is missing is skipped.
        for (int i = 0; i < 7; i++) {
            String atmIndex = "atm" + i;
            String strTempPVCValue = "NULL";
            if (parsedMap != null) {
                if (parsedMap.containsKey(atmIndex))
                    strTempPVCValue = (String) parsedMap.get(atmIndex);
                else
                    strTempPVCValue = "";
            }
            LogUtil2.verbose("PVC--------", "strTempPVCValue [" + i + "]" + strTempPVCValue);
            if (!"".equals(strTempPVCValue)) {
                // Needs at least three dot-separated parts, so 0.8.35 gives VPI 8 and VCI 35.
                String[] arrayOfString1 = strTempPVCValue.split("\\.");
                String strVPI = arrayOfString1[1].trim();
                String strVCI = arrayOfString1[2].trim();
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.clear();
                // Names are one-based, so atm0 becomes aal5-1.
                String strName = "aal5-" + (i + 1);
                hashMap.put("name", strName);
                hashMap.put("VPI", strVPI);
                hashMap.put("VCI", strVCI);
                LogUtil2.debug("PVC----------------", strName + strVPI + strVCI);
                records.add(hashMap);
            }
        }
        flag = records.size() > 0 ? true : flag;
        return flag;
    }
    
	public PvcParser(List<Map<String, Object>> paramList) {
        super(paramList);
    }
}
