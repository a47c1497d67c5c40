/*
 * Reads the common H.248 VoIP settings with "tcapi show VoIPH248_Common" and fills a VoIP bean
 * from the CRLF-separated key=value reply; enqueue adds the matching request with this instance as
 * parser.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipH248Command implements CommandTemplate {

    public void enqueue(CommandList commandList) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        final CommandType commandId = CommandType.EG_GET_VOIPH248_COMMON;
        commandRequest.commandId = 110;
        commandRequest.command = commandId.toString();
        // Request settings match the other enqueue helpers: a 17 s timeout and this instance as
        // parser.
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 1000 * 17;

        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }

    @Override
    public <V> V parseResponse(String responseLine) throws ParseException {
        VoIP result = new VoIP();
        if (TextUtils.isEmpty(responseLine))
            throw new ParseException("命令没有返回", 0);
        // Keys are matched by prefix including the "=", so MediaGatewayControler= does not catch
        // the MediaGatewayControlerPort= line. Unknown keys are skipped.
        String[] responseList = responseLine.split("\r\n");
        for (String line : responseList) {
            if (TextUtils.isEmpty(line))
                continue;

            if (line.startsWith("DeviceID=")) {
                result.setVoIPH248DeviceID(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("MediaGatewayPort=")) {
                // Numeric fields pass "2944" as the extractValueAfter fallback. A value that is
                // not a decimal integer throws NumberFormatException, which is not a
                // ParseException and reaches the caller unchanged.
                result.setVoIPH248MGPort(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            } else if (line.startsWith("MediaGatewayControler=")) {
                result.setVoIPH248MGControler(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("MediaGatewayControlerPort=")) {
                result.setVoIPH248MGControlerPort(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            } else if (line.startsWith("SBMediaGatewayControler=")) {
                result.setVoIPH248SBMGControler(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("SBMediaGatewayControlerPort=")) {
                result.setVoIPH248SBMGControlerPort(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            } else if (line.startsWith("EphemeralTermIDUniform=")) {
                // Only the text 1 counts as true, whatever its case; 0, empty or any other value
                // gives false.
                result.setVoIPH248EphemeralTermIDUniform("1".equalsIgnoreCase(CommandParseUtils.extractValueAfter(line, "=", "")));
            } else if (line.startsWith("EphemeralTermIDNum=")) {
                result.setVoIPH248EphemeralTermIDNum(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            }
        }
        return (V) result;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show VoIPH248_Common";
    }
}
