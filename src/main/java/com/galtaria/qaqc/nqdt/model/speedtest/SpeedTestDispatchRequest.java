/*
 * Describes a speed test dispatch request: upload and download bandwidths, a JSON payload string,
 * a key id, a region, a phone number and a numeric type. Defaults are assigned at the field
 * declarations, so a new instance already has bandwidths, a key id and a type before any setter is
 * called.
 */
package com.galtaria.qaqc.nqdt.model.speedtest;

import java.io.Serializable;

public class SpeedTestDispatchRequest implements Serializable {
    
    // 1000 为默认带宽，默认的上下行带宽相同
    public final static float DEFAULT_BANDWIDTH = 1000.0f;
    
    /**
     * Both bandwidth fields start at DEFAULT_BANDWIDTH unless the two-argument constructor or a
     * setter replaces them.
     */
    public float downBandWidth = DEFAULT_BANDWIDTH;
    
    public String json;
    
    public String keyId = "YOUR_KEY_ID";
    
    public String region;
    
    public String tel;
    
    /**
     * Every new instance starts with 53104; only setType changes it.
     */
    public int type = 53104;
    
    public float upBandWidth = DEFAULT_BANDWIDTH;
    
    public SpeedTestDispatchRequest() {
    }
    
    /**
     * Takes upload first, then download, the reverse of the order toString prints them in; new
     * SpeedTestDispatchRequest(100f, 500f) gives upBandWidth 100.0 and downBandWidth 500.0, while
     * keyId and type keep their defaults.
     */
    public SpeedTestDispatchRequest(float upBandWidth, float downBandWidth) {
        this.upBandWidth = upBandWidth;
        this.downBandWidth = downBandWidth;
    }
    
    public float getDownBandWidth() {
        return downBandWidth;
    }
    
    public String getJson() {
        return json;
    }
    
    public String getKeyId() {
        return keyId;
    }
    
    public String getRegion() {
        return region;
    }
    
    public String getTel() {
        return tel;
    }
    
    public int getType() {
        return type;
    }
    
    public float getUpBandWidth() {
        return upBandWidth;
    }
    
    public void setDownBandWidth(float downBandWidth) {
        this.downBandWidth = downBandWidth;
    }
    
    public void setJson(String json) {
        this.json = json;
    }
    
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
    
    public void setRegion(String region) {
        this.region = region;
    }
    
    public void setTel(String tel) {
        this.tel = tel;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setUpBandWidth(float upBandWidth) {
        this.upBandWidth = upBandWidth;
    }
    
    @Override
    public String toString() {
        // Prints json in full inside quotes, so a large payload makes this string equally large.
        return "SpeedTestDispatchRequest{"
               + "downBandWidth="
               + downBandWidth
               + ", json='"
               + json
               + '\''
               + ", keyId='"
               + keyId
               + '\''
               + ", region='"
               + region
               + '\''
               + ", tel='"
               + tel
               + '\''
               + ", type="
               + type
               + ", upBandWidth="
               + upBandWidth
               + '}';
    }
}
