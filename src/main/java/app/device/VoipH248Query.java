/*
 * Reads the H.248 settings from "tcapi show VoIPH248_Common" into a VoIP bean, one key=value line
 * at a time. register adds a request with id 122 that uses this class as its parser.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * +获取voip的h248相关的值
 */
public class VoipH248Query implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        // The bean is created before the empty check, and keys missing from the reply leave their
        // fields as the VoIP constructor sets them.
        VoIP voip = new VoIP();
        if (TextUtils.isEmpty(receiveCommand)) throw new ParseException("命令没有返回", 0);
        String[] lines = receiveCommand.split("\r\n");
        for (String line : lines) {
            // Blank lines fall through and do nothing. Matching uses startsWith, so
            // "SBMediaGatewayControler=" and "MediaGatewayControlerPort=" lines never enter the
            // "MediaGatewayControler=" branch, and the branch order doesn't matter for them.
            if (TextUtils.isEmpty(line)) {
            } else if (line.startsWith("DeviceID=")) {
                voip.setVoIPH248DeviceID(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("MediaGatewayPort=")) {
                // The numeric fields pass "2944" as the third argument of extractValueAfter.
                // Whatever text comes back goes to Integer.parseInt, whose NumberFormatException
                // is not caught and escapes unchecked instead of as a ParseException.
                voip.setVoIPH248MGPort(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            } else if (line.startsWith("MediaGatewayControler=")) {
                voip.setVoIPH248MGControler(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("MediaGatewayControlerPort=")) {
                voip.setVoIPH248MGControlerPort(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            } else if (line.startsWith("SBMediaGatewayControler=")) {
                voip.setVoIPH248SBMGControler(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("SBMediaGatewayControlerPort=")) {
                voip.setVoIPH248SBMGControlerPort(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            } else if (line.startsWith("EphemeralTermIDUniform=")) {
                // Only the value "1" makes the flag true; "0", an empty value or any other text
                // gives false.
                voip.setVoIPH248EphemeralTermIDUniform("1".equalsIgnoreCase(CommandParseUtils.extractValueAfter(line, "=", "")));
            } else if (line.startsWith("EphemeralTermIDNum=")) {
                voip.setVoIPH248EphemeralTermIDNum(Integer.parseInt(CommandParseUtils.extractValueAfter(line, "=", "2944")));
            }
        }
        return (V) voip;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show VoIPH248_Common";
    }

    /**
     * Builds a CommandRequest with id 122, the text of EG_GET_VOIPH248_COMMON.toString() as its
     * command, a 17000 ms timeout and this object as its parser, then appends it to
     * onuDevice.commands.
     */
    public void register(CommandList onuDevice) {
        {
            CommandRequest command = new RestoreDefaultCommand2();
            {
                Enum k;
                {
                    k = OnuCommandCode.EG_GET_VOIPH248_COMMON;
                }
                command.commandId = 122;
                command.command = k.toString();
            }
            command.mode = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            onuDevice.commands.add(command);
        }
    }
}
