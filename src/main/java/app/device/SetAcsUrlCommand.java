package app.device;

import java.text.ParseException;

/**
 * +配置acs地址命令
 */
public class SetAcsUrlCommand implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) CommandParseUtils.parseOk(receiveCommand, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        String url = (String) CommandParseUtils.requireArgs(1, args)[0];
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", url);
    }

}
