/*
 * Commits the GPON_ONU settings with tcapi and checks the reply through parseOk using the "# "
 * shell prompt.
 */
package app.device;

import java.text.ParseException;

/**
 * 命令 tcapi commit GPON_ONU
 */
public class GponCommitCommand implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String result) throws ParseException {
        V returnStr = CommandParseUtils.parseOk(result, "# ");
        return returnStr;
    }

    @Override
    public String buildCommand(final Object... args) {
        String cmd = "tcapi commit GPON_ONU";
        return cmd;
    }

}
