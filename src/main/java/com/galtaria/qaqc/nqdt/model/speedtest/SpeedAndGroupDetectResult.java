/*
 * Holds one combined record of a speed test and an intranet group check: a GroupDetectResult
 * beside the test's time tag, domain province and city, bandwidth account, download and upload
 * values and their averages, per-sample lists, an order number, a validity flag, a creation time
 * and the local city and province. Every field is public and also has a matching getter and
 * setter, so reading or writing either way has the same effect. Nothing here validates or derives
 * a value; each setter just stores what it is given.
 */
package com.galtaria.qaqc.nqdt.model.speedtest;

import com.galtaria.qaqc.nqdt.model.GroupDetectResult;

import java.io.Serializable;
import java.util.List;

public class SpeedAndGroupDetectResult implements Serializable {
    
    /**
     * Appears in toString through string concatenation, so it prints via its own toString, or as
     * the text null when unset.
     */
    public GroupDetectResult intranetCheck;
    
    public String speedTimeTag;
    
    public String domainProv;
    
    public String domainCity;
    
    public String bandWidthAccount;
    
    public String download;
    
    public String upload;
    
    public String downloadAvg;
    
    public String uploadAvg;
    
    /**
     * setDownloadList stores the caller's list reference itself, so a list changed after being set
     * also changes this record; uploadList behaves the same.
     */
    public List<Double> downloadList;
    
    public List<Double> uploadList;
    
    /**
     * Typed as Object, so any value a caller sets is kept as is; toString prints it with
     * String.valueOf, giving null when unset.
     */
    public Object orderNo;
    
    public Integer validityFlag;
    
    /**
     * A primitive, so a record whose time was never set reports 0 rather than null.
     */
    public long createTime;
    
    public String localCity;
    
    public String localProvince;
    
    public SpeedAndGroupDetectResult() {
    }
    
    public String getBandWidthAccount() {
        return bandWidthAccount;
    }
    
    /**
     * Boxes the primitive field, so this never returns null, even before any time was set.
     */
    public Long getCreateTime() {
        return createTime;
    }
    
    public String getDomainCity() {
        return domainCity;
    }
    
    public String getDomainProv() {
        return domainProv;
    }
    
    public String getDownload() {
        return download;
    }
    
    public String getDownloadAvg() {
        return downloadAvg;
    }
    
    public List<Double> getDownloadList() {
        return downloadList;
    }
    
    public GroupDetectResult getIntranetCheck() {
        return intranetCheck;
    }
    
    public String getLocalCity() {
        return localCity;
    }
    
    public String getLocalProvince() {
        return localProvince;
    }
    
    public Object getOrderNo() {
        return orderNo;
    }
    
    public String getSpeedTimeTag() {
        return speedTimeTag;
    }
    
    public String getUpload() {
        return upload;
    }
    
    public String getUploadAvg() {
        return uploadAvg;
    }
    
    public List<Double> getUploadList() {
        return uploadList;
    }
    
    public Integer getValidityFlag() {
        return validityFlag;
    }
    
    public void setBandWidthAccount(String bandWidthAccount) {
        this.bandWidthAccount = bandWidthAccount;
    }
    
    /**
     * There are two overloads: a primitive argument such as setCreateTime(5L) binds here, while a
     * boxed Long variable binds to the next method.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    /**
     * Auto-unboxes into the primitive field, so passing null throws NullPointerException instead
     * of clearing the time.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
    
    public void setDomainCity(String domainCity) {
        this.domainCity = domainCity;
    }
    
    public void setDomainProv(String domainProv) {
        this.domainProv = domainProv;
    }
    
    public void setDownload(String download) {
        this.download = download;
    }
    
    public void setDownloadAvg(String downloadAvg) {
        this.downloadAvg = downloadAvg;
    }
    
    public void setDownloadList(List<Double> downloadList) {
        this.downloadList = downloadList;
    }
    
    public void setIntranetCheck(GroupDetectResult intranetCheck) {
        this.intranetCheck = intranetCheck;
    }
    
    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }
    
    public void setLocalProvince(String localProvince) {
        this.localProvince = localProvince;
    }
    
    public void setOrderNo(Object orderNo) {
        this.orderNo = orderNo;
    }
    
    public void setSpeedTimeTag(String speedTimeTag) {
        this.speedTimeTag = speedTimeTag;
    }
    
    public void setUpload(String upload) {
        this.upload = upload;
    }
    
    public void setUploadAvg(String uploadAvg) {
        this.uploadAvg = uploadAvg;
    }
    
    public void setUploadList(List<Double> uploadList) {
        this.uploadList = uploadList;
    }
    
    public void setValidityFlag(Integer validityFlag) {
        this.validityFlag = validityFlag;
    }
    
    @Override
    public String toString() {
        // Prints only some fields: downloadAvg, uploadAvg, both sample lists and the local city
        // and province are left out, and any unset field shows as null.
        return "SpeedAndGroupDetectResult{"
               + "bandWidthAccount='"
               + bandWidthAccount
               + '\''
               + ", createTime="
               + createTime
               + ", domainCity='"
               + domainCity
               + '\''
               + ", domainProv='"
               + domainProv
               + '\''
               + ", download='"
               + download
               + '\''
               + ", intranetCheck="
               + intranetCheck
               + ", orderNo="
               + orderNo
               + ", speedTimeTag='"
               + speedTimeTag
               + '\''
               + ", upload='"
               + upload
               + '\''
               + ", validityFlag="
               + validityFlag
               + '}';
    }
}
