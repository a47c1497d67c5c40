/*
 * Turns one PHY entry into a map with phy_name, phy_up and phy_down. The up and down values are
 * looked up in the given data under the key names held in upValue and downValue. Null data or a
 * missing key gives "0", the same as getDefaultMap.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

public abstract class PhyInfo {

	public Map<String,Object> data;
	public String upValue;
	public String downValue;
	public String name;
	public HashMap<String, Object> toMap(Map<String,Object> data){
		// Kept after the call, so later getValue calls read the last map passed in.
		this.data = data;
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("phy_name", name);
		Object value = getValue(upValue);
		map.put("phy_up", value);
		value = getValue(downValue);
		map.put("phy_down", value);
		
		return map;
	}
	
	public Object getValue(String key){
		Object value = "0";
		if(data!=null){
			if(data.containsKey(key)){
				value = data.get(key);
			}
		}
		return value;
	}
	public HashMap<String, Object> getDefaultMap(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("phy_name", name);
		map.put("phy_up", "0");
		map.put("phy_down", "0");
		
		return map;
	}

}
