/*
 * Holds a network configuration of address, netmask, gateway and two DNS servers as strings,
 * parcels it for IPC, and compares two configurations field by field. The no-argument and
 * five-argument constructors turn missing values into empty strings. The setters and the Parcel
 * constructor store whatever they receive, so null can still appear. isSameConfig hands each of
 * the five comparisons to isSameValue, which treats null and empty strings as distinct values.
 */
package com.ralvivan.support.netmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InnerStNetCfgInfo implements Parcelable {
    public static final Creator<InnerStNetCfgInfo> CREATOR = new Creator() {
        public InnerStNetCfgInfo createFromParcel(Parcel parcel) {
            return new InnerStNetCfgInfo(parcel);
        }

        public InnerStNetCfgInfo[] newArray(int i) {
            return new InnerStNetCfgInfo[i];
        }
    };
    private String ip;
    private String netmask;
    private String gateway;
    private String dns1;
    private String dns2;

    public InnerStNetCfgInfo(Parcel in) {
        this.ip = in.readString();
        this.netmask = in.readString();
        this.gateway = in.readString();
        this.dns1 = in.readString();
        this.dns2 = in.readString();
    }

    public InnerStNetCfgInfo() {
        this.ip = "";
        this.netmask = "";
        this.gateway = "";
        this.dns1 = "";
        this.dns2 = "";
    }

    /**
     * Each null argument becomes an empty string, so the getters of an instance built this way
     * return non-null values until a setter stores null.
     */
    public InnerStNetCfgInfo(String _ip, String _netmask, String _gateway, String _dns1, String _dns2) {
        if (_ip != null) {
            this.ip = _ip;
        } else {
            this.ip = "";
        }
        if (_netmask != null) {
            this.netmask = _netmask;
        } else {
            this.netmask = "";
        }
        if (_gateway != null) {
            this.gateway = _gateway;
        } else {
            this.gateway = "";
        }
        if (_dns1 != null) {
            this.dns1 = _dns1;
        } else {
            this.dns1 = "";
        }
        if (_dns2 != null) {
            this.dns2 = _dns2;
        } else {
            this.dns2 = "";
        }
    }

    /**
     * Returns true when both values are null, both are empty, or both are non-empty and equal. A
     * null paired with an empty string counts as different: for s = null and s1 = "", the first
     * two checks fail and TextUtils.isEmpty(s) makes the third branch return false.
     */
    private boolean isSameValue(String s, String s1) {
        if (s == null && s1 == null) {
            return true;
        } else if ("".equals(s) && "".equals(s1)) {
            return true;
        } else if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s1) || !s.equals(s1)) {
            return false;
        } else {
            return true;
        }
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Returns false for a null argument; otherwise true only when all five fields pass
     * isSameValue. For example, matching IP and netmask with gateway "" on one side and null on
     * the other gives false.
     */
    public boolean isSameConfig(InnerStNetCfgInfo _netCfgInfo) {
        if (_netCfgInfo == null) {
            return false;
        }
        String _ip = _netCfgInfo.getIp();
        String _netmask = _netCfgInfo.getNetmask();
        String _gateway = _netCfgInfo.getGateway();
        String _dns1 = _netCfgInfo.getDns1();
        String _dns2 = _netCfgInfo.getDns2();
        if (this.isSameValue(this.ip, _ip) && this.isSameValue(this.netmask, _netmask) && this.isSameValue(this.gateway, _gateway) && this.isSameValue(this.dns1, _dns1) && this.isSameValue(this.dns2, _dns2)) {
            return true;
        }
        return false;
    }

    public String getNetmask() {
        return this.netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return this.gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return this.dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }


    public int describeContents() {
        return 0;
    }

    public String getDns2() {
        return this.dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String toString() {
        return "InnerStNetCfgInfo{IP='" + this.ip + '\'' + ", Netmask='" + this.netmask + '\'' + ", Gateway='" + this.gateway + '\'' + ", DNS1='" + this.dns1 + '\'' + ", DNS2='" + this.dns2 + '\'' + '}';
    }

    /**
     * Writes the five strings in the order the Parcel constructor reads them, so any reordering
     * must be made on both sides.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.ip);
        parcel.writeString(this.netmask);
        parcel.writeString(this.gateway);
        parcel.writeString(this.dns1);
        parcel.writeString(this.dns2);
    }
}
