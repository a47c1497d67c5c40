/*
 * Grades upstream line quality from the local SNR margin and line attenuation into a text key; the
 * downstream value is always "-".
 */
package app.device;

import java.util.HashMap;

public class PhyQosInfo extends PhyInfoBase {

	public PhyQosInfo() {
		super();
		name = "NameVl_YWZL";
		upKey = "phy_up";
		downKey = "phy_down";
		unit = "";
	}
	@Override
	public HashMap<String, Object> buildDefault() {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("phy_name", name);
		ret.put("phy_up", "-");
		ret.put("phy_down", "-");

		return ret;
	}

	@Override
	public Object getUpValue() {
		String state = "-";
		Float value = null;
		// The margin is read before the link check, so a missing margin gives "-" in any state.
		value = parseRate((String) getValue("Local SNR Margin(dB)"));
		if (null == value)
			return "-";

		ModemConditionRecord status = (ModemConditionRecord) DslManager.getByType(DslManager.DslType.idDslConfig);
		// A null status record counts as not linked, which gives "-".
		boolean isLinked = status == null ? false : status.isShowtime();
		if (isLinked) {
			// A margin below 6 is Bad whatever the attenuation; otherwise attenuation picks the
			// grade, e.g. margin 8 with attenuation 40 gives Good, with 70 gives Bad.
			if (value < 6) {
				return "keyUpStream_Qos_Bad";
			}
			value = parseRate((String) getValue("Local Line Atten(dB)"));
			if (null == value)
				return "-";
			if (value < 35.5) {
				return "keyUpStream_Qos_Perfect";
			} else if (value < 48.5) {
				return "keyUpStream_Qos_Good";
			} else if (value < 62.5) {
				return "keyUpStream_Qos_Normal";
			} else {
				return "keyUpStream_Qos_Bad";
			}
		} else {
			return state;
		}

	}
	@Override
	public Object getDownValue() {
		return "-";
	}
}
