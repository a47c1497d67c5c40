/*
 * Reads the basic VoIP entry. buildCommand ignores its arguments and returns one fixed show
 * command, and parseResponse turns the CRLF-separated key=value reply into a VoIP object.
 * addRequest queues this command as request 110 with this object as its parser.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipBasicCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object ... args)
    {
        return "tcapi show VoIPBasic_Entry0";
    }

    @Override
    public <V> V parseResponse(String response)throws ParseException
    {
        VoIP v = new VoIP();
        // An empty or null reply raises a ParseException at offset 0 rather than returning an
        // empty VoIP.
        if(TextUtils.isEmpty(response))
            throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        // Lines are matched by prefix and unmatched lines are ignored. A field whose line is
        // absent keeps whatever new VoIP() sets, and a repeated key takes its last value.
        for (String line : lines) {
            if(TextUtils.isEmpty(line))
                continue;

            if(line.startsWith("Enable="))
            {
                String state = CommandParseUtils.extractValueAfter(line, "=", "");
                // Only "Yes" in any letter case enables the port; any other text disables it.
                if("Yes".equalsIgnoreCase(state))
                {
                    v.setVoIPBasicPortEnable(true);
                }
                else
                {
                    v.setVoIPBasicPortEnable(false);
                }
            }
            else if(line.startsWith("SIPAuthenticationName="))
            {
                String password = CommandParseUtils.extractValueAfter(line, "=", "");
                v.setVoIPBasicSIPAuthenticationName(password);
            }
            else if(line.startsWith("SIPPassword="))
            {
                String password = CommandParseUtils.extractValueAfter(line, "=", "");
                v.setVoIPBasicSIPPassword(password);
            }
            else  if(line.startsWith("SIPDisplayName="))
            {
                String account = CommandParseUtils.extractValueAfter(line, "=", "");
                v.setVoIPBasicSIPDisplayName(account);
            }
            else  if(line.startsWith("SIPDisplayNumber="))
            {
                String number = CommandParseUtils.extractValueAfter(line, "=", "");
                v.setVoIPBasicSIPDisplayNumber(number);
            }
        }
        return (V) v;
    }

    public void addRequest(CommandList commandList)
    {
        CommandRequest req = new RestoreDefaultCommand2();
        Enum type = OnuCommandCode.EG_GET_VOIPBASICENTRY0;
        req.commandId = 110;
        req.command = type.toString();
        req.mode = 196608;
        req.timeoutMs = 17*1000;
        req.parser = this;
        commandList.commands.add(req);
    }

}
