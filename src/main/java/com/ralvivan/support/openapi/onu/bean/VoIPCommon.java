package com.ralvivan.support.openapi.onu.bean;

/**
 * VoIP settings shared by SIP and H.248: registrar and proxies, and the protocol in use.
 */
public class VoIPCommon {

    public enum SIPProtocol {
        SIP, H248, IMSSIP
    }

    public enum VoipStatus {
        up, initializing, registering, unregistering, error, disabled
    }

    public String VoIPBasicRegistrarServer;
    public int VoIPBasicRegistrarServerPort;
    public String VoIPBasicSIPProxyAddr;
    public int VoIPBasicSIPProxyPort;
    public String VoIPBasicSIPOutboundProxyAddr;
    public int VoIPBasicSIPOutboundProxyPort;
    public String VoIPBasicSIPPrePrxServer;
    public SIPProtocol VoIPSIPProtocol;
    public boolean VoIPBasicPortEnable;
    public String VoIPBasicSIPAuthenticationName;
    public String VoIPBasicSIPPassword;
    public String VoIPBasicSIPDisplayName;

    public String getVoIPBasicRegistrarServer() { return VoIPBasicRegistrarServer; }
    public void setVoIPBasicRegistrarServer(String v) { VoIPBasicRegistrarServer = v; }
    public int getVoIPBasicRegistrarServerPort() { return VoIPBasicRegistrarServerPort; }
    public void setVoIPBasicRegistrarServerPort(int v) { VoIPBasicRegistrarServerPort = v; }
    public String getVoIPBasicSIPProxyAddr() { return VoIPBasicSIPProxyAddr; }
    public void setVoIPBasicSIPProxyAddr(String v) { VoIPBasicSIPProxyAddr = v; }
    public int getVoIPBasicSIPProxyPort() { return VoIPBasicSIPProxyPort; }
    public void setVoIPBasicSIPProxyPort(int v) { VoIPBasicSIPProxyPort = v; }
    public String getVoIPBasicSIPOutboundProxyAddr() { return VoIPBasicSIPOutboundProxyAddr; }
    public void setVoIPBasicSIPOutboundProxyAddr(String v) { VoIPBasicSIPOutboundProxyAddr = v; }
    public int getVoIPBasicSIPOutboundProxyPort() { return VoIPBasicSIPOutboundProxyPort; }
    public void setVoIPBasicSIPOutboundProxyPort(int v) { VoIPBasicSIPOutboundProxyPort = v; }
    public String getVoIPBasicSIPPrePrxServer() { return VoIPBasicSIPPrePrxServer; }
    public void setVoIPBasicSIPPrePrxServer(String v) { VoIPBasicSIPPrePrxServer = v; }
    public SIPProtocol getVoIPSIPProtocol() { return VoIPSIPProtocol; }
    public void setVoIPSIPProtocol(SIPProtocol v) { VoIPSIPProtocol = v; }
    public boolean isVoIPBasicPortEnable() { return VoIPBasicPortEnable; }
    public void setVoIPBasicPortEnable(boolean v) { VoIPBasicPortEnable = v; }
    public String getVoIPBasicSIPAuthenticationName() { return VoIPBasicSIPAuthenticationName; }
    public void setVoIPBasicSIPAuthenticationName(String v) { VoIPBasicSIPAuthenticationName = v; }
    public String getVoIPBasicSIPPassword() { return VoIPBasicSIPPassword; }
    public void setVoIPBasicSIPPassword(String v) { VoIPBasicSIPPassword = v; }
    public String getVoIPBasicSIPDisplayName() { return VoIPBasicSIPDisplayName; }
    public void setVoIPBasicSIPDisplayName(String v) { VoIPBasicSIPDisplayName = v; }
}
