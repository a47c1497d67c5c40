/*
 * KeyValueParser that turns the raw lines into a key/value result and then builds five PHY rows
 * from it, each with a different name-table parser, in a fixed order: CRC, HEC, FEC, NCD, OCD.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class DslParamSession extends KeyValueParser {
	private CrcNames headerParser = new CrcNames();
	private FecNameTable lineParser = new FecNameTable();
	private HecLabels dataParser = new HecLabels();
	private NcdNames statsParser = new NcdNames();
	private OcdLabels errorParser = new OcdLabels();

	public DslParamSession(List<Map<String, Object>> data) {
		super(data);
	}

	@Override
	public boolean accepts(List<String> data) {
		result = parseKeyValues(data);

		// Clearing first means repeated calls replace the rows instead of appending; the method
		// accepts every input and always returns true.
		rows.clear();
		headerParser.checkDsl(true);
		rows.add(headerParser.buildPhyMap(result));
		rows.add(dataParser.buildPhyMap(result));
		rows.add(lineParser.buildPhyMap(result));
		rows.add(statsParser.buildPhyMap(result));
		rows.add(errorParser.buildPhyMap(result));
		return true;
	}

}
