/*
 * Holds the router-lookup reply. RouterDiagnoseTaskImpl fills it with Gson, and since no field
 * names are remapped, the JSON keys must match the field names exactly, including bandWith as
 * written. A lookup that fails leaves a new instance with every field at its default.
 */
package com.galtaria.qaqc.nqdt.model;

public class RouterResult {

    public String mac;

    /**
     * Gson leaves this false when the key is missing, and a failed query's empty result is also
     * false, so false alone does not show that the lookup succeeded.
     */
    public boolean poorFlag;

    public String manufacture;

    public String bandWith;

    public String wifiStandard;

    public String createTime;

    public String devModel;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isPoorFlag() {
        return poorFlag;
    }

    public void setPoorFlag(boolean poorFlag) {
        this.poorFlag = poorFlag;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getBandWith() {
        return bandWith;
    }

    public void setBandWith(String bandWith) {
        this.bandWith = bandWith;
    }

    public String getWifiStandard() {
        return wifiStandard;
    }

    public void setWifiStandard(String wifiStandard) {
        this.wifiStandard = wifiStandard;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    @Override
    public String toString() {
        // Prints only createTime, mac, manufacture and poorFlag; bandWith, wifiStandard and
        // devModel are left out.
        return "RouterResult{" +
                "createTime='" + createTime + '\'' +
                ", mac='" + mac + '\'' +
                ", manufacture='" + manufacture + '\'' +
                ", poorFlag=" + poorFlag +
                '}';
    }
}
