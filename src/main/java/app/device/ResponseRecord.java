/*
 * Holds one reply's status, label, detail, unit and parameters, reading absent parameters as "0".
 */
package app.device;

import java.util.Map;

public class ResponseRecord {
	public String status;
	public String label;
	public String detail;
	public String unit;
	public Map<String, Object> params;

	public Object getValue(String key) {
		return (params != null && params.containsKey(key)) ? params.get(key) : "0";
	}
}
