package com.ralvivan.support.openapi.onu.bean;

/**
 * VoIP line settings: the SIP account of the port and the H.248 gateway settings.
 */
public class VoIP extends VoIPCommon {

    public String VoIPBasicSIPDisplayNumber;
    public String VoIPAdvancedSIPDomain;
    public String VoIPH248DeviceID;
    public int VoIPH248MGPort;
    public String VoIPH248MGControler;
    public int VoIPH248MGControlerPort;
    public String VoIPH248SBMGControler;
    public int VoIPH248SBMGControlerPort;
    public boolean VoIPH248EphemeralTermIDUniform;
    public int VoIPH248EphemeralTermIDNum;
    public String VoIPH248PhysicalTermID;

    public String getVoIPBasicSIPDisplayNumber() { return VoIPBasicSIPDisplayNumber; }
    public void setVoIPBasicSIPDisplayNumber(String v) { VoIPBasicSIPDisplayNumber = v; }
    public String getVoIPAdvancedSIPDomain() { return VoIPAdvancedSIPDomain; }
    public void setVoIPAdvancedSIPDomain(String v) { VoIPAdvancedSIPDomain = v; }
    public String getVoIPH248DeviceID() { return VoIPH248DeviceID; }
    public void setVoIPH248DeviceID(String v) { VoIPH248DeviceID = v; }
    public int getVoIPH248MGPort() { return VoIPH248MGPort; }
    public void setVoIPH248MGPort(int v) { VoIPH248MGPort = v; }
    public String getVoIPH248MGControler() { return VoIPH248MGControler; }
    public void setVoIPH248MGControler(String v) { VoIPH248MGControler = v; }
    public int getVoIPH248MGControlerPort() { return VoIPH248MGControlerPort; }
    public void setVoIPH248MGControlerPort(int v) { VoIPH248MGControlerPort = v; }
    public String getVoIPH248SBMGControler() { return VoIPH248SBMGControler; }
    public void setVoIPH248SBMGControler(String v) { VoIPH248SBMGControler = v; }
    public int getVoIPH248SBMGControlerPort() { return VoIPH248SBMGControlerPort; }
    public void setVoIPH248SBMGControlerPort(int v) { VoIPH248SBMGControlerPort = v; }
    public boolean isVoIPH248EphemeralTermIDUniform() { return VoIPH248EphemeralTermIDUniform; }
    public void setVoIPH248EphemeralTermIDUniform(boolean v) { VoIPH248EphemeralTermIDUniform = v; }
    public int getVoIPH248EphemeralTermIDNum() { return VoIPH248EphemeralTermIDNum; }
    public void setVoIPH248EphemeralTermIDNum(int v) { VoIPH248EphemeralTermIDNum = v; }
    public String getVoIPH248PhysicalTermID() { return VoIPH248PhysicalTermID; }
    public void setVoIPH248PhysicalTermID(String v) { VoIPH248PhysicalTermID = v; }

    @Override
    public String toString() {
        return "VoIP{protocol=" + VoIPSIPProtocol + ", portEnable=" + VoIPBasicPortEnable + ", authName=" + VoIPBasicSIPAuthenticationName
                + ", displayName=" + VoIPBasicSIPDisplayName + ", displayNumber=" + VoIPBasicSIPDisplayNumber + ", registrar="
                + VoIPBasicRegistrarServer + ":" + VoIPBasicRegistrarServerPort + ", proxy=" + VoIPBasicSIPProxyAddr + ":" + VoIPBasicSIPProxyPort
                + ", h248DeviceID=" + VoIPH248DeviceID + ", mgc=" + VoIPH248MGControler + ":" + VoIPH248MGControlerPort + "}";
    }
}
