/*
 * Commits the Cwmp configuration with "tcapi commit Cwmp" and judges the reply through parseOk,
 * using the "# " prompt as the marker.
 */
package app.device;

import java.text.ParseException;

/**
 * -保存提交配置保存命令
 */
public class CwmpCommitCommand implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) CommandParseUtils.parseOk(receiveCommand, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi commit Cwmp";
    }
}
