/*
 * Builds the prolinecmd wanchange command that gives a WAN interface static IP settings, and maps
 * the reply to a Wan.ErrorNO. register adds this command to a CommandList so that replies are
 * parsed here.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

/**
 * 设置Wan静态上网命令
 */
public class WanStaticSetCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, args)[0];
        String item = wan.getIndex();
        // Only the STATIC net model yields a real command; every other model returns a lone
        // newline.
        if (wan.getNetModel() == Wan.NetModel.STATIC) {
            Wan.NetInfo netInfo = wan.getNetInfo();
            String ip = netInfo.getIp();
            String mask = netInfo.getMask();
            String gateway = netInfo.getGateway();
            String dns1 = netInfo.getDns1();
            String dns2 = netInfo.getDns2();
            // Every value is shell-quoted. secondarydns is appended only when dns2 is non-empty
            // and holds no "null", so "NULL" adds nothing.
            return String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s ipaddr %s %s gateway %s primarydns %s",
                    shellQuote(item), shellQuote(ip), shellQuote(mask), shellQuote(gateway), shellQuote(dns1)) +
                    (TextUtils.isEmpty(dns2) || "null".equalsIgnoreCase(dns2) || dns2.contains("null") ? "" :
                            (" secondarydns " + shellQuote(dns2)));
        }
        return "\n";
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The parseOk result is taken as a Boolean: true maps to SUCCESS and false maps to FAIL.
        return (V) (((Boolean) CommandParseUtils.parseOk(response, "# ")).booleanValue() ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

    /**
     * Appends one request to commandList.commands, named after EG_MODIFY_NET_INFO_WAN, with this
     * object as its parser and a 17-second timeout.
     */
    public void register(CommandList commandList) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        CommandType commandType = CommandType.EG_MODIFY_NET_INFO_WAN;
        commandRequest.commandId = 62;
        commandRequest.mode = 0x30000;
        commandRequest.command = commandType.toString();
        commandRequest.parser = this;
        commandRequest.timeoutMs = 17000;
        commandList.commands.add(commandRequest);
    }
}
