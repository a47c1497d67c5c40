/*
 * Turns modem status lines into one row keyed by stable parameter keys and answers queries on it.
 * accepts parses the key-value lines and renames each label found in DslNames.dslParamLabels to
 * the key at the same index in dslParamKeys. It then replaces rows with that single map, which
 * getValue, isVdsl and isShowtime read.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModemConditionRecord extends KeyValueParser {

	public ModemConditionRecord(List<Map<String, Object>> rows) {
		super(rows);
		if (this.rows == null) {
			this.rows = new ArrayList<Map<String, Object>>();
		}
	}

	@Override
	public boolean accepts(List<String> lines) {
		this.lines = lines;
		result = parseKeyValues(lines);
		rows.clear();
		String labels[] = DslNames.dslParamLabels;
		String keys[] = DslNames.dslParamKeys;
		for (int i = 0; i < labels.length; i++) {
			String label = labels[i];
			if (result.containsKey(label)) {
				Object value = result.get(label);
				result.remove(label);
				result.put(keys[i], value);
			}
		}
		rows.add(result);
		return true;
	}

	/**
	 * Returns null for an ordinal outside dslParamKeys, the string NULL before any parse, and an
	 * empty string for a missing key or a null value.
	 */
	public Object getValue(DslNames.DslParamId index) {
		if (!(index.ordinal() >= 0 && index.ordinal() < DslNames.dslParamKeys.length)) {
			LogUtil2.warn("LogicModemCondition    getValue", "索引越界 当前为" + index.ordinal());
			return null;
		}
		String key = DslNames.dslParamKeys[index.ordinal()];
		Object value = "";
		if (result != null) {
			value = result.containsKey(key) ? result.get(key) : "";
		} else {
			value = "NULL";
		}
		return value == null ? "" : value;
	}

	public boolean isVdsl() {
		String standard = (String) getValue(DslNames.DslParamId.idConnStandard);
		return standard.contains("2") || standard.contains("RE");
	}

	public boolean isShowtime() {
		String operation = (String) getValue(DslNames.DslParamId.idOperStatus);
		return operation.contains("Showtime");
	}
}
