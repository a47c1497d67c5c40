/*
 * Parses ADSL info for the requested type and turns the DSLAM_info entry into a single
 * KeyName/KeyValue row, replacing the inherited rows list. Missing data shows as "-". Both paths
 * add one row, so accepts returns true.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DslamInfoReader extends AdslInfoParser {


	public Object getData(String key){
		Object value = "-";
		// Gives "-" when parsing produced no result or the key is absent.
		if(result!=null){
			if(result.containsKey(key)){
				value = result.get(key);
			}
		}
		return value;
	}
	public DslamInfoReader(List<Map<String, Object>> rows) {
		super(rows);

	}

	@Override
	public boolean accepts(String type,List<String> ignoreName) {

		result = parseAdslInfo(type, ignoreName);
		rows.clear();
		boolean hasValue = true;
		if(ignoreName==null){
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("KeyName", "DSLAM_info");
			temp.put("KeyValue", getData("DSLAM_info"));
			rows.add(temp);
			return hasValue;
		}
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("KeyName", "DSLAM_info");
		// Here the value is cast to String, and each colon is spaced out: "a:b" becomes "a - b".
		String value = (String) getData("DSLAM_info");
		if(value.contains(":")){
			value = value.replaceAll(":"," - ");
		}
		temp.put("KeyValue", value);
		rows.add(temp);
		hasValue = rows.size()>0;

		return hasValue;
	}

}
