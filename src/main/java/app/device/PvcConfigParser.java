/*
 * Builds PVC rows from an ADSL reply. accepts parses the reply into result and rebuilds rows: one
 * row per non-empty atm0 to atm6 entry, then the pppoa0 and ipoe entries, then a ptm0 row. Values
 * are dot-separated, with VPI at index 1 and VCI at index 2. connectionType records the kind seen
 * last.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 该类为PVC返回值解析类。

public class PvcConfigParser extends AdslInfoParser {

	public String connectionType = "";

	public PvcConfigParser(List<Map<String, Object>> list) {
		super(list);
	}

	/**
	 * Returns "" for a missing key and the text "NULL" when no map was parsed.
	 */
	public Object getValue(String strKey) {
		if (result != null) {
			return result.containsKey(strKey) ? result.get(strKey) : "";
		} else {
			return "NULL";
		}
	}

	public boolean isIpoe() {
		return connectionType != null && "ipoe".equals(connectionType);
	}

	@Override
	public boolean accepts(String reply, List<String> cmds) {
		result = parseAdslInfo(reply, cmds);
		// rows is cleared first, so each call replaces the previous rows.
		rows.clear();
		Map<String, Object> mapData;
		int pvcNum = 0;

		// Checks slots atm0 to atm6. For example, "atm0.8.35" gives a row named aal5-1 with VPI 8
		// and VCI 35. Each non-empty value needs at least three dot-separated parts.
		for (int j = 0; j < 7; j++) {
			String strTempPVCValue = (String) getValue("atm" + j);
			LogUtil2.verbose("PVC--------", "strTempPVCValue [" + j + "]" + strTempPVCValue);

			if (!"".equals(strTempPVCValue)) {
				// Later matches overwrite this, so ipoe wins over pppoa, which wins over bridged.
				connectionType = "bridged";
				pvcNum++;
				String[] strPvcArry = strTempPVCValue.split("\\.");

				String vpi = strPvcArry[1].trim();

				String vci = strPvcArry[2].trim();

				mapData = new HashMap<String, Object>();
				mapData.clear();
				String portName = "aal5-" + (j + 1);
				mapData.put("name", portName);
				mapData.put("VPI", vpi);
				mapData.put("VCI", vci);
				LogUtil2.debug("PVC----------------", portName + vpi
						+ vci);
				rows.add(mapData);
			}
		}

		String strPPPoA = (String) getValue("pppoa0");
		if (!"".equals(strPPPoA)) {
			connectionType = "pppoa";
			pvcNum++;
			String portName = "pppoa-1";
			String[] strPvcArry = strPPPoA.split("\\.");
			String vpi = strPvcArry[1].trim();
			String vci = strPvcArry[2].trim();

			mapData = new HashMap<String, Object>();
			mapData.put("name", portName);
			mapData.put("VPI", vpi);
			mapData.put("VCI", vci);
			LogUtil2.debug("PVC----------------pppoa~~~",
					portName + vpi + vci);
			rows.add(mapData);
		}
		// IPoE
		String strIPoE = (String) getValue("ipoe");
		String retState = (String) getValue("state");
		String retIp = (String) getValue("ip");
		if (!"".equals(strIPoE)) {
			connectionType = "ipoe";
			pvcNum++;
			String portName = "ipoe-1";
			String[] ipoeArry = strIPoE.split("\\.");
			String vpi = ipoeArry[1].trim();
			String vci = ipoeArry[2].trim();

			mapData = new HashMap<String, Object>();
			mapData.put("name", portName);
			mapData.put("VPI", vpi);
			mapData.put("VCI", vci);
			mapData.put("state", retState);
			mapData.put("ip", retIp);
			LogUtil2.debug("PVC----------------IPoE~~~", portName + vpi
					+ vci);
			rows.add(mapData);

		}
	

		// Returns false with no PTM row when no ATM, PPPoA or IPoE entry was found.
		if (pvcNum == 0)
			return false;
		String portName;
		String vpi;
		String strPTM = (String) getValue("ptm0");
		LogUtil2.verbose("PTM--------", "strTempPVCKey" + strPTM);
		// A ptm0 value without dots, including a missing one (""), gives VPI "-". Otherwise the
		// second part is used.
		String[] pvcArry = strPTM.split("\\.");
		if (pvcArry.length == 1) {
			vpi = "-";
		} else {
			vpi = pvcArry[1];
		}
		portName = "ptm0";
		mapData = new HashMap<String, Object>();
		mapData.put("name", portName);
		mapData.put("VPI", vpi);
		rows.add(mapData);

		// Always true here, because the ptm0 row was just added.
		return rows.size() > 0;
	}
}
