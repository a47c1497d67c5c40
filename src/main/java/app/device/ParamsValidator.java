/*
 * Validates by handing the stored rows to the registered DSL parameter parser's bits-per-bin
 * parsing, and rejects when no such parser is registered.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class ParamsValidator extends KeyValueParser {

    public ParamsValidator(List<Map<String, Object>> rows) {
        super(rows);
    }

    @Override
    public boolean accepts(List<String> data) {
        AdslSpeedParser dataParams = (AdslSpeedParser) DslManager.getByType(DslManager.DslType.idDslParams);
        if (dataParams == null) {
            return false;
        }

        return dataParams.parseBitsPerBin(rows);
    }
}
