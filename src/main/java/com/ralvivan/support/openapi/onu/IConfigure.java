package com.ralvivan.support.openapi.onu;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.TnDevice;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WirelessDevice;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ONU configuration jobs, reached through {@link ONUHelper#getConfigure()}. Most block on the
 * telnet session and may throw IOException or InterruptedException.
 */
public interface IConfigure {

    GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException;

    EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException;

    LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException;

    AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException;

    ItmsStatus getItmsStatus() throws IOException, InterruptedException;

    boolean isOpticalConnected() throws IOException, InterruptedException;

    OpticalPower getOpticalPower() throws IOException, InterruptedException;

    LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException;

    boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException;

    GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException;

    boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException;

    EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException;

    boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException;

    String getGponPassword() throws IOException, InterruptedException;

    boolean setGponPassword(String password) throws IOException, InterruptedException;

    String getAuthPassword() throws IOException, InterruptedException;

    boolean setAuthPassword(String password) throws IOException, InterruptedException;

    boolean register(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException;

    boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException;

    boolean prepareRegisterConfig(GponAuthInfo gponAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException;

    Tr069Config getItmsConfig() throws IOException, InterruptedException;

    boolean setItmsConfig(Tr069Config config) throws IOException, InterruptedException;

    ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException;

    boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException;

    ArrayList<Wan> getWans() throws IOException, InterruptedException;

    Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException;

    Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException;

    Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException;

    VoIP getVoIP() throws IOException, InterruptedException;

    boolean setVoIP(VoIP voip) throws IOException, InterruptedException;

    VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException;

    List<WlanInfo> getWlanInfos() throws IOException, InterruptedException;

    boolean addWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException;

    boolean changeWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException;

    boolean getWlanApState() throws IOException, InterruptedException;

    boolean setWlanApState(boolean enable) throws IOException, InterruptedException;

    boolean getWpsEnable() throws IOException, InterruptedException;

    boolean setWpsEnable(boolean enable) throws IOException, InterruptedException;

    boolean getWpsMode() throws IOException, InterruptedException;

    boolean setWpsMode(boolean pin) throws IOException, InterruptedException;

    List<WirelessDevice> getWirelessDevices() throws IOException, InterruptedException;

    List<TnDevice> getTnDevices() throws IOException, InterruptedException;

    DeviceInfo getDeviceInfo() throws IOException, InterruptedException;

    OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException;

    boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException;

    AreaCodeInfo getAreaCode();

    AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException;

    boolean isNeedSetConfig() throws IOException, InterruptedException;

    boolean needsAreaRestore(AreaCodeInfo areaCodeInfo);

    IConfigure checkBootState() throws IOException, InterruptedException;
}
