/*
 * Parcelable value holder for IP, netmask, gateway and two DNS strings. writeToParcel and the
 * Parcel constructor use the same field order, so a change to one must be made to the other.
 */
package com.ralvivan.support.openapi;

import android.os.Parcel;
import android.os.Parcelable;

public class StNetCfgInfo implements Parcelable {

    /**
     * Used by Android to rebuild objects from a Parcel; newArray returns an array whose slots are
     * all null.
     */
    public static final Creator<StNetCfgInfo> CREATOR =

            new Creator<StNetCfgInfo>() {

                public StNetCfgInfo createFromParcel(Parcel source) {
                    return new StNetCfgInfo(source);
                }

                public StNetCfgInfo[] newArray(int size) {

                    return new StNetCfgInfo[size];
                }

            };
    /**
     * Empty-string defaults mean the no-argument constructor yields five empty fields instead of
     * nulls.
     */
    private String IP = "";
    private String Netmask = "";
    private String Gateway = "";
    private String DNS1 = "";
    private String DNS2 = "";

    /**
     * ip地址、子网掩码和网关使用字符穿表示，例192.168.16.1
     *
     * @param IP
     * @param Netmask
     * @param Gateway
     * @param DNS1
     * @param DNS2
     */
    public StNetCfgInfo(String IP, String Netmask, String Gateway, String DNS1, String DNS2) {
        // A null argument keeps the empty-string default, so this constructor never stores null.
        if (IP != null)
            this.IP = IP;
        if (Netmask != null)
            this.Netmask = Netmask;
        if (Gateway != null)
            this.Gateway = Gateway;
        if (DNS1 != null)
            this.DNS1 = DNS1;
        if (DNS2 != null)
            this.DNS2 = DNS2;

    }

    /**
     * Reads in the order IP, Netmask, Gateway, DNS1, DNS2, which must match writeToParcel; a field
     * written as null comes back null.
     */
    public StNetCfgInfo(Parcel in) {
        this.IP = in.readString();
        this.Netmask = in.readString();
        this.Gateway = in.readString();
        this.DNS1 = in.readString();
        this.DNS2 = in.readString();
    }

    public StNetCfgInfo() {

    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @return the dNS1
     */
    public String getDNS1() {
        return DNS1;
    }

    /**
     * @return the dNS2
     */
    public String getDNS2() {
        return DNS2;
    }

    /**
     * @return the gateway
     */
    public String getGateway() {
        return Gateway;
    }

    /**
     * @return the iP
     */
    public String getIP() {
        return IP;
    }

    /**
     * @return the netmask
     */
    public String getNetmask() {
        return Netmask;
    }

    /**
     * @param dNS1 the dNS1 to set
     */
    public void setDNS1(String dNS1) {
        // Setters store the value as given, including null, unlike the five-argument constructor.
        DNS1 = dNS1;
    }

    /**
     * @param dNS2 the dNS2 to set
     */
    public void setDNS2(String dNS2) {
        DNS2 = dNS2;
    }

    /**
     * @param gateway the gateway to set
     */
    public void setGateway(String gateway) {
        Gateway = gateway;
    }

    /**
     * @param iP the iP to set
     */
    public void setIP(String iP) {
        IP = iP;
    }

    /**
     * @param netmask the netmask to set
     */
    public void setNetmask(String netmask) {
        Netmask = netmask;
    }

    @Override
    public String toString() {
        return "InnerStNetCfgInfo{" +
                "IP='" + IP + '\'' +
                ", Netmask='" + Netmask + '\'' +
                ", Gateway='" + Gateway + '\'' +
                ", DNS1='" + DNS1 + '\'' +
                ", DNS2='" + DNS2 + '\'' +
                '}';
    }

    /**
     * Write order fixed to match the Parcel constructor's reads.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IP);
        dest.writeString(Netmask);
        dest.writeString(Gateway);
        dest.writeString(DNS1);
        dest.writeString(DNS2);
    }
}
