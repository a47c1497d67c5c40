/*
 * Holds the full result of one speed test: the account, the dispatch city and province, the
 * phone's city and province, average and peak download and upload values, per-second sample lists
 * and any exception text, identified by an order id and a start time tag. The scalar fields can be
 * filled together through the thirteen-argument constructor, while the two sample lists are
 * reachable only through their setters or the public fields. toString reports every scalar field
 * but only the sizes of the lists.
 */
package com.galtaria.qaqc.nqdt.model.speedtest;

import java.io.Serializable;
import java.util.List;

public class SpeedTestResult implements Serializable {
    
    /**
     * 测速账号
     */
    public String account;
    
    /**
     * 测速调度城市信息
     */
    public String disPatchCity;
    
    /**
     * 测速调度省份信息
     */
    public String disPatchProvince;
    
    /**
     * 下載速度
     */
    public String downloadAvg;
    
    /**
     * 每秒下載速度，獲取下載過程中的波動情況
     */
    public List<Double> downloadList;
    
    /**
     * 下載峰值
     */
    public String downloadMax;
    
    /**
     * Filled by the constructor's last argument or setException; stays null unless one of them
     * supplies a value.
     */
    public String exception;
    
    /**
     * 手机当前所在城市
     */
    public String localCity;
    
    /**
     * 手机当前所在省份
     */
    public String localProvince;
    
    /**
     * 测速唯一标识
     */
    public String orderId;
    
    /**
     * Taken from the constructor's fourth argument and kept and printed as given.
     */
    public String region;
    
    /**
     * 测速开始的时间戳
     */
    public String speedTimeTag;
    
    /**
     * 上傳速度
     */
    public String uploadAvg;
    
    /**
     * 每秒上傳速度，獲取上傳過程中的波動情況
     */
    public List<Double> uploadList;
    
    /**
     * 上傳峰值
     */
    public String uploadMax;
    
    /**
     * Leaves every field null, both sample lists included.
     */
    public SpeedTestResult() {
    }
    
    /**
     * All thirteen parameters are Strings, so swapping two still compiles; the order is orderId,
     * speedTimeTag, account, region, dispatch city, dispatch province, local city, local province,
     * download average, upload average, download peak, upload peak, exception. downloadList and
     * uploadList are not parameters and stay null after this constructor.
     */
    public SpeedTestResult(String orderId,
                           String speedTimeTag,
                           String account,
                           String region,
                           String disPatchCity,
                           String disPatchProvince,
                           String localCity,
                           String localProvince,
                           String downloadAvg,
                           String uploadAvg,
                           String downloadMax,
                           String uploadMax,
                           String exception) {
        this.orderId = orderId;
        this.speedTimeTag = speedTimeTag;
        this.account = account;
        this.region = region;
        this.disPatchCity = disPatchCity;
        this.disPatchProvince = disPatchProvince;
        this.localCity = localCity;
        this.localProvince = localProvince;
        this.downloadAvg = downloadAvg;
        this.uploadAvg = uploadAvg;
        this.downloadMax = downloadMax;
        this.uploadMax = uploadMax;
        this.exception = exception;
    }
    
    public String getAccount() {
        return account;
    }
    
    public String getDisPatchCity() {
        return disPatchCity;
    }
    
    public String getDisPatchProvince() {
        return disPatchProvince;
    }
    
    public String getDownloadAvg() {
        return downloadAvg;
    }
    
    public List<Double> getDownloadList() {
        return downloadList;
    }
    
    public String getDownloadMax() {
        return downloadMax;
    }
    
    public String getException() {
        return exception;
    }
    
    public String getLocalCity() {
        return localCity;
    }
    
    public String getLocalProvince() {
        return localProvince;
    }
    
    public String getOrderId() {
        return orderId;
    }
    
    public String getRegion() {
        return region;
    }
    
    public String getSpeedTimeTag() {
        return speedTimeTag;
    }
    
    public String getUploadAvg() {
        return uploadAvg;
    }
    
    public List<Double> getUploadList() {
        return uploadList;
    }
    
    public String getUploadMax() {
        return uploadMax;
    }
    
    public void setAccount(String account) {
        this.account =
            account;
    }
    
    public void setDisPatchCity(String disPatchCity) {
        this.disPatchCity = disPatchCity;
    }
    
    public void setDisPatchProvince(String disPatchProvince) {
        this.disPatchProvince = disPatchProvince;
    }
    
    public void setDownloadAvg(String downloadAvg) {
        this.downloadAvg = downloadAvg;
    }
    
    /**
     * Stores the caller's list reference, not a copy, so later edits to that list show up in this
     * result; setUploadList behaves the same.
     */
    public void setDownloadList(List<Double> downloadList) {
        this.downloadList = downloadList;
    }
    
    public void setDownloadMax(String downloadMax) {
        this.downloadMax = downloadMax;
    }
    
    public void setException(String exception) {
        this.exception = exception;
    }
    
    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }
    
    public void setLocalProvince(String localProvince) {
        this.localProvince = localProvince;
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public void setRegion(String region) {
        this.region = region;
    }
    
    public void setSpeedTimeTag(String speedTimeTag) {
        this.speedTimeTag = speedTimeTag;
    }
    
    public void setUploadAvg(String uploadAvg) {
        this.uploadAvg = uploadAvg;
    }
    
    public void setUploadList(List<Double> uploadList) {
        this.uploadList = uploadList;
    }
    
    public void setUploadMax(String uploadMax) {
        this.uploadMax = uploadMax;
    }
    
    @Override
    public String toString() {
        // Summarises each list by its element count and treats null as empty: a null downloadList
        // prints downloadList size=0, and a list of three samples prints 3. Other fields print as
        // quoted text, with unset ones shown as 'null'.
        return "SpeedTestResult{"
               + "account='"
               + account
               + '\''
               + ", disPatchCity='"
               + disPatchCity
               + '\''
               + ", disPatchProvince='"
               + disPatchProvince
               + '\''
               + ", downloadAvg='"
               + downloadAvg
               + '\''
               + ", downloadList size="
               + (downloadList == null ? 0 : downloadList.size())
               + ", downloadMax='"
               + downloadMax
               + '\''
               + ", exception='"
               + exception
               + '\''
               + ", localCity='"
               + localCity
               + '\''
               + ", localProvince='"
               + localProvince
               + '\''
               + ", orderId='"
               + orderId
               + '\''
               + ", region='"
               + region
               + '\''
               + ", speedTimeTag='"
               + speedTimeTag
               + '\''
               + ", uploadAvg='"
               + uploadAvg
               + '\''
               + ", uploadList size ="
               + (uploadList == null ? 0 : uploadList.size())
               + ", uploadMax='"
               + uploadMax
               + '\''
               + '}';
    }
}
