package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.device.ConfigRecord;

/**
 * One WAN connection of the ONU. Stored locally (table Wan) so that restoreConfig can replay it;
 * a static address or a PPPoE account lives in its own table.
 */
@DatabaseTable(tableName = "Wan")
public class Wan extends ConfigRecord {

    public enum ErrorNO {
        SUCCESS, FAIL, FAIL_SERVICE_MODE_ALREADY_EXISTED, FAIL_WAN_NO_EXIST
    }

    public enum ServiceModel {
        INTERNET, TR069, VOIP, IPTV, OTHER
    }

    public enum NetModel {
        PPPOE, STATIC, DHCP, BRIDGE
    }

    public enum VlanModel {
        TAG, UNTAG, TRANSPARENT
    }

    public enum WanState {
        Connected, Connecting, DisConnected, Disconneting
    }

    @DatabaseField
    public String index;
    @DatabaseField
    public String name;
    @DatabaseField
    public String interfaceName;
    @DatabaseField
    public ServiceModel serviceModel;
    @DatabaseField
    public NetModel netModel;
    @DatabaseField
    public VlanModel vlanModel;
    @DatabaseField
    public int vlanID;
    @DatabaseField
    public int multicastVlanID;
    public WanState wanState;
    @DatabaseField
    public int active;
    @DatabaseField
    public boolean bind;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public NetInfo netInfo;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public PPPoE pppoe;

    /**
     * The parsers fill netInfo and pppoe of a new Wan in place.
     */
    public Wan() {
        netInfo = new NetInfo();
        pppoe = new PPPoE();
    }

    /**
     * Static address of a STATIC WAN.
     */
    @DatabaseTable(tableName = "WanNetInfo")
    public static class NetInfo {
        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField(columnName = "IP")
        public String ip;
        @DatabaseField(columnName = "MASK")
        public String mask;
        @DatabaseField(columnName = "GATEWAY")
        public String gateway;
        @DatabaseField(columnName = "DNS1")
        public String dns1;
        @DatabaseField(columnName = "DNS2")
        public String dns2;

        public String getIp() { return ip; }
        public void setIp(String ip) { this.ip = ip; }
        public String getMask() { return mask; }
        public void setMask(String mask) { this.mask = mask; }
        public String getGateway() { return gateway; }
        public void setGateway(String gateway) { this.gateway = gateway; }
        public String getDns1() { return dns1; }
        public void setDns1(String dns1) { this.dns1 = dns1; }
        public String getDns2() { return dns2; }
        public void setDns2(String dns2) { this.dns2 = dns2; }

        @Override
        public String toString() {
            return "NetInfo{ip=" + ip + ", mask=" + mask + ", gateway=" + gateway + ", dns1=" + dns1 + ", dns2=" + dns2 + "}";
        }
    }

    /**
     * PPPoE account of a PPPOE WAN.
     */
    @DatabaseTable(tableName = "WanPppoe")
    public static class PPPoE {
        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField(columnName = "user")
        public String user;
        @DatabaseField(columnName = "password")
        public String password;

        public String getUser() { return user; }
        public void setUser(String user) { this.user = user; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }

        @Override
        public String toString() {
            return "PPPoE{user=" + user + "}";
        }
    }

    public String getIndex() { return index; }
    public void setIndex(String index) { this.index = index; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getInterfaceName() { return interfaceName; }
    public void setInterfaceName(String interfaceName) { this.interfaceName = interfaceName; }
    public ServiceModel getServiceModel() { return serviceModel; }
    public void setServiceModel(ServiceModel serviceModel) { this.serviceModel = serviceModel; }
    public NetModel getNetModel() { return netModel; }
    public void setNetModel(NetModel netModel) { this.netModel = netModel; }
    public VlanModel getVlanModel() { return vlanModel; }
    public void setVlanModel(VlanModel vlanModel) { this.vlanModel = vlanModel; }
    public int getVlanID() { return vlanID; }
    public void setVlanID(int vlanID) { this.vlanID = vlanID; }
    public int getMulticastVlanID() { return multicastVlanID; }
    public void setMulticastVlanID(int multicastVlanID) { this.multicastVlanID = multicastVlanID; }
    public WanState getWanState() { return wanState; }
    public void setWanState(WanState wanState) { this.wanState = wanState; }
    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }
    public NetInfo getNetInfo() { return netInfo; }
    public void setNetInfo(NetInfo netInfo) { this.netInfo = netInfo; }
    public PPPoE getPppoe() { return pppoe; }
    public void setPppoe(PPPoE pppoe) { this.pppoe = pppoe; }

    /**
     * Two WANs are the same connection when service, net and VLAN settings agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Wan)) return false;
        Wan w = (Wan) o;
        return serviceModel == w.serviceModel && netModel == w.netModel && vlanModel == w.vlanModel
                && vlanID == w.vlanID;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(serviceModel, netModel, vlanModel, vlanID);
    }

    @Override
    public String toString() {
        return "Wan{index=" + index + ", name=" + name + ", interfaceName=" + interfaceName + ", serviceModel=" + serviceModel
                + ", netModel=" + netModel + ", vlanModel=" + vlanModel + ", vlanID=" + vlanID + ", multicastVlanID="
                + multicastVlanID + ", wanState=" + wanState + ", netInfo=" + netInfo + ", pppoe=" + pppoe + "}";
    }
}
