/*
 * Builds the shell command that reads the device's GEM ports and turns the console reply into one
 * comma-separated string of port numbers. register adds a request to a CommandList and sets this
 * object as that request's parser, so replies return to parseResponse. buildCommand returns fixed
 * text and ignores its parameters. parseResponse logs the raw reply, scans it line by line and
 * joins the number from every line that has the label.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;

public final class GemPortParser implements CommandTemplate {
    public void register( CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();
        Enum type = CommandType.EG_GET_GEMPORT;
        // The id and the enum constant's name identify the request. timeoutMs of 17000 gives the
        // device 17 seconds to answer.
        request.commandId = 0x31;
        request.command = type.toString();
        request.mode = 0x30000;
        request.timeoutMs = 17000;
        request.parser = this;
        commandList.commands.add(request);
    }

    // 建造获取 Gem port 的命令
    @Override
    public String buildCommand(Object... params) {
        return "ponmgr gpon get gemport";
    }

    // 解析响应，提取并拼接 Gem port 数值
    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        LogUtils2.logError("CmdEGGetGEMPORT", raw);
        if (TextUtils.isEmpty(raw)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = raw.split("\r\n");
        String resultText = "";
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("GEM Port:")) {
                // Keeps only the text from the label up to the first comma, so a number later on
                // the line is not picked up.
                String gemPortStr = line.substring(line.indexOf("GEM Port:"), line.indexOf(","));
                // The first match becomes the result and each later one is appended after ", ".
                // For example, matches giving "1" then "2" produce "1, 2". With no matching line
                // the result stays empty instead of throwing.
                if (resultText.length() == 0) {
                    resultText = CommandParseUtils.extractFirstNumber(gemPortStr);
                } else {
                    StringBuilder sb = new StringBuilder(resultText);
                    sb.append(", ").append(CommandParseUtils.extractFirstNumber(gemPortStr));
                    resultText = sb.toString();
                }
            }
        }
        return (V) resultText;
    }
}
