/*
 * Carries one dispatch answer for a speed test: the province and city, download and upload
 * bandwidths as floats, the download, upload and report URLs, a key id and a phone number. It is a
 * plain holder with public fields plus getters and setters, and it does no checking or conversion.
 */
package com.galtaria.qaqc.nqdt.model.speedtest;

import java.io.Serializable;

public class SpeedTestDispatchDetail implements Serializable {
    
    public String city;
    
    /**
     * A float primitive, so it reads 0.0 until set; upBandWidth behaves the same way.
     */
    public float downBandWidth;
    
    public String downloadURL;
    
    public String keyId;
    
    public String province;
    
    public String reportURL;
    
    /**
     * Stored exactly as given and printed in full by toString.
     */
    public String tel;
    
    public float upBandWidth;
    
    public String uploadURL;
    
    public SpeedTestDispatchDetail() {
    }
    
    public String getCity() {
        return city;
    }
    
    public float getDownBandWidth() {
        return downBandWidth;
    }
    
    public String getDownloadURL() {
        return downloadURL;
    }
    
    public String getKeyId() {
        return keyId;
    }
    
    public String getProvince() {
        return province;
    }
    
    public String getReportURL() {
        return reportURL;
    }
    
    public String getTel() {
        return tel;
    }
    
    public float getUpBandWidth() {
        return upBandWidth;
    }
    
    public String getUploadURL() {
        return uploadURL;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public void setDownBandWidth(float downBandWidth) {
        this.downBandWidth = downBandWidth;
    }
    
    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
    
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
    
    public void setProvince(String province) {
        this.province = province;
    }
    
    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }
    
    public void setTel(String tel) {
        this.tel = tel;
    }
    
    public void setUpBandWidth(float upBandWidth) {
        this.upBandWidth = upBandWidth;
    }
    
    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }
    
    @Override
    public String toString() {
        // Lists all nine fields in declaration order; string fields are wrapped in single quotes,
        // while the two bandwidths print unquoted, for example downBandWidth=1000.0.
        return "SpeedTestDispatchDetail{"
               + "city='"
               + city
               + '\''
               + ", downBandWidth="
               + downBandWidth
               + ", downloadURL='"
               + downloadURL
               + '\''
               + ", keyId='"
               + keyId
               + '\''
               + ", province='"
               + province
               + '\''
               + ", reportURL='"
               + reportURL
               + '\''
               + ", tel='"
               + tel
               + '\''
               + ", upBandWidth="
               + upBandWidth
               + ", uploadURL='"
               + uploadURL
               + '\''
               + '}';
    }
}
