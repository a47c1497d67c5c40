/*
 * Turns parsed data keyed by consecutive indices "0", "1", "2"… into a list of row maps, one per
 * index, stopping at the first missing index.
 */
package app.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FrequencyTable extends AdslInfoParser {
	public FrequencyTable(List<Map<String, Object>> rows) {
		super(rows);
		if (this.rows == null) {
			this.rows = new ArrayList<>();
		}
	}

	/**
	 * A missing key gives "", which the loops in accepts use to stop; "NULL" appears only before
	 * accepts has set result.
	 */
	public Object getValue(String key) {
		if (result != null) {
			return result.containsKey(key) ? result.get(key) : "";
		}
		return "NULL";
	}

	@Override
	public boolean accepts(String dataStr, List<String> keys) {
		result = parseAdslInfo(dataStr, keys);
		rows.clear();
		Map<String, Object> rowRecord = new HashMap<>();
		// Above 6000 parsed keys, each row holds only Value; a value of four or more characters
		// with a dot is cut to one decimal, e.g. "12.345" becomes "12.3".
		if (result.size() > 6000) {
			int n = 0;
			String key = "" + n;
			while (!"".equals(getValue(key))) {
				rowRecord = new HashMap<>();

				key = "" + n;
				String val = (String) getValue(key);
				if(val.length()>=4 && val.indexOf(".")>=0){
					val = val.substring(0,val.indexOf(".")+2);
				}
				rowRecord.put("Value", val);

				result.remove("" + n);
				key = "" + (++n);
				rows.add(rowRecord);
			}

		} else {
			int n = 0;
			String key = "" + n;
			while (!"".equals(getValue(key))) {
				rowRecord = new HashMap<>();

				key = "" + n;
				rowRecord.put("name", key);
				// Index n maps to n × 4.3125 with one decimal, e.g. n=2 gives "8.6".
				rowRecord.put("Frequnce", String.format(Locale.ENGLISH,"%.1f", n * 4.3125f));
				rowRecord.put("Value", getValue(key));

				result.remove("" + n);
				key = "" + (++n);
				rows.add(rowRecord);
			}

		}

		// False when key "0" is absent, since then no row is added.
		return rows.size() > 0;
	}
}
