/*
 * Reads the shared VoIP basic settings from a "tcapi show" dump into a VoIP object. addToQueue
 * then registers this class as the parser of a queued device request. Each setting is matched by
 * its key prefix. Keys not listed here are skipped.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class GetVoipCommonCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        return "tcapi show VoIPBasic_Common";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The concrete VoIP type is built but filled only through the VoIPCommon setters. It is
        // handed back unchecked as V.
        VoIPCommon voIP = new VoIP();
        
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            
            if (line.startsWith("RegistrarServer=")) {
                voIP.setVoIPBasicRegistrarServer(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("RegistrarServerPort=")) {
                // 5060 is passed as the fallback for each port. Whatever text comes back goes to
                // parseInt, which throws NumberFormatException if it is not numeric.
                String value = CommandParseUtils.extractValueAfter(line, "=", "5060");
                voIP.setVoIPBasicRegistrarServerPort(Integer.parseInt(value));
            } else if (line.startsWith("SIPProxyAddr=")) {
                voIP.setVoIPBasicSIPProxyAddr(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("SIPProxyPort=")) {
                String value = CommandParseUtils.extractValueAfter(line, "=", "5060");
                voIP.setVoIPBasicSIPProxyPort(Integer.parseInt(value));
            } else if (line.startsWith("SIPOutboundProxyAddr=")) {
                voIP.setVoIPBasicSIPOutboundProxyAddr(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("SIPOutboundProxyPort=")) {
                String value = CommandParseUtils.extractValueAfter(line, "=", "5060");
                voIP.setVoIPBasicSIPOutboundProxyPort(Integer.parseInt(value));
            } else if (line.startsWith("SIPPrePrxServer=")) {
                voIP.setVoIPBasicSIPPrePrxServer(CommandParseUtils.extractValueAfter(line, "=", ""));
            } else if (line.startsWith("SIPProtocol=")) {
                String protocol = CommandParseUtils.extractValueAfter(line, "=", "");
                VoIPCommon.SIPProtocol sipProtocol = VoIPCommon.SIPProtocol.SIP;
                
                // IMSSIP must be tested before SIP because "IMSSIP" also contains "SIP". A value
                // matching none of the three keeps the SIP default.
                if (protocol.contains("IMSSIP")) {
                    sipProtocol = VoIPCommon.SIPProtocol.IMSSIP;
                } else if (protocol.contains("SIP")) {
                    sipProtocol = VoIPCommon.SIPProtocol.SIP;
                } else if (protocol.contains("H.248")) {
                    sipProtocol = VoIPCommon.SIPProtocol.H248;
                }
                
                voIP.setVoIPSIPProtocol(sipProtocol);
            }
        }
        
        return (V) voIP;
    }

    /**
     * Builds one request for the VoIP common query and appends it to the device's command list.
     * The request's id, command name, mode and timeout are fixed. This object is set as its
     * parser, so the reply comes back to parseResponse above.
     */
    public void addToQueue(CommandList device) {
        OnuCommandCode cmdType = OnuCommandCode.EG_GET_VOIPBASICCOMMON;
        int commandId = 109;
        // The value named priority is what the request stores as its mode.
        int priority = 0x30000;
        int timeout = 17000;
        
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = commandId;
        request.command = cmdType.toString();
        request.mode = priority;
        request.timeoutMs = timeout;
        request.parser = this;
        
        device.commands.add(request);
    }
}
