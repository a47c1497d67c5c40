/*
 * Generic, serializable envelope that pairs a detection payload with device, app, location and
 * user context. Both constructors read NqdtConfig from NqdtSDK and device and app details from
 * DeviceInfo2, take the current time from TimeUtils and set passId to an empty string. Province
 * falls back to a fixed default when the config leaves it empty. localMac, lanMac, speedTimeTag,
 * deviceType and type stay null or 0 until their setters are called. Java serialization of the
 * whole object also needs the result payload to be serializable.
 */
package com.galtaria.qaqc.nqdt.model;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.NqdtConfig;
import com.galtaria.qaqc.nqdt.NqdtSDK;

import java.io.Serializable;

import unnamed.DeviceInfo2;
import unnamed.TimeUtils;

public class DetectResult<T> implements Serializable {

    /**
     * Payload; null after the no-argument constructor until setResult is called.
     */
    public T result;

    /**
     * Set when the object is built, not when it is sent.
     */
    public String createTime;
    public String deviceInfo;
    public String appInfo;
    public String passId;

    public String tel;

    public String province;
    public String city;

    public String address;

    public String localMac;

    public String lanMac;

    public String userSign;

    public String speedTimeTag;

    /**
     * Stays 0 unless setDeviceType is called.
     */
    public int deviceType;

    /**
     * Stays 0 unless setType is called.
     */
    public int type;

    /**
     * The SDK must already hold a config, because its fields are read directly and a null config
     * throws NullPointerException.
     */
    public DetectResult() {
        NqdtConfig nqdtConfig = NqdtSDK.getNqdtConfig();
        appInfo = DeviceInfo2.getAppInfo();
        deviceInfo = DeviceInfo2.getHardwareInfo();
        // TextUtils.isEmpty is true for both null and "", so either gives "Shandong". Only
        // province has a fallback; city, address, tel and userSign are copied even when null.
        if (TextUtils.isEmpty(nqdtConfig.province)) {
            province = "Shandong";
        } else {
            province = nqdtConfig.province;
        }
        city = nqdtConfig.city;
        address = nqdtConfig.address;
        tel = nqdtConfig.tel;
        userSign = nqdtConfig.userSign;
        createTime = TimeUtils.getCurrentTime();
        passId = "";
    }

    /**
     * Repeats the no-argument setup and then stores the payload, so any change to the defaults
     * must be made in both constructors.
     */
    public DetectResult(T result) {
        NqdtConfig nqdtConfig = NqdtSDK.getNqdtConfig();
        appInfo = DeviceInfo2.getAppInfo();
        deviceInfo = DeviceInfo2.getHardwareInfo();
        if (TextUtils.isEmpty(nqdtConfig.province)) {
            province = "Shandong";
        } else {
            province = nqdtConfig.province;
        }
        city = nqdtConfig.city;
        address = nqdtConfig.address;
        tel = nqdtConfig.tel;
        userSign = nqdtConfig.userSign;
        createTime = TimeUtils.getCurrentTime();
        passId = "";
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocalMac() {
        return localMac;
    }

    public void setLocalMac(String localMac) {
        this.localMac = localMac;
    }

    public String getLanMac() {
        return lanMac;
    }

    public void setLanMac(String lanMac) {
        this.lanMac = lanMac;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getSpeedTimeTag() {
        return speedTimeTag;
    }

    public void setSpeedTimeTag(String speedTimeTag) {
        this.speedTimeTag = speedTimeTag;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only seven fields; city, address, both MACs, userSign, speedTimeTag, deviceType
        // and type are left out.
        return "DetectResult{" +
                "appInfo='" + appInfo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", passId='" + passId + '\'' +
                ", province='" + province + '\'' +
                ", result=" + result +
                ", tel='" + tel + '\'' +
                '}';
    }
}
