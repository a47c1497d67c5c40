/*
 * Base for PHY rows that turn a parameter map into a three-entry map under phy_name, phy_up and
 * phy_down, using the name and labels that subclasses set.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

public abstract class PhyDataBase {

	protected Map<String, Object> params;	// params context if any
	protected String name;
	protected String upLabel;
	protected String downLabel;

	protected HashMap<String, Object> buildMap(Map<String, Object> params) {
		// Remembers params so that getParam reads from it; a null map makes both values "0".
		this.params = params;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phy_name", this.name);
		map.put("phy_up", this.getParam(this.upLabel));
		map.put("phy_down", this.getParam(this.downLabel));
		return map;
	}

	/**
	 * A missing key or a missing map yields the string "0", but a key mapped to null returns null.
	 */
	protected Object getParam(String key) {
		if (this.params != null &&  this.params.containsKey(key)) {
			return this.params.get(key);
		}

		return "0";
	}

	/**
	 * Same shape as buildMap, for when there are no params: both values are "0".
	 */
	protected HashMap<String, Object> defaultMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phy_name", this.name);
		map.put("phy_up", "0");
		map.put("phy_down", "0");
		return map;
	}

}
