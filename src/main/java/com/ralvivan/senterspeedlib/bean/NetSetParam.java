/*
 * Gson bean for network setup: a numeric type plus PPPoE credentials and static IP, mask, gateway
 * and DNS strings.
 */
package com.ralvivan.senterspeedlib.bean;

import com.google.gson.annotations.SerializedName;

public class NetSetParam {
    @SerializedName("netType")
    public int netType = 3;
    @SerializedName("pPPoeUserName")
    public String pPPoeUserName;
    @SerializedName("pPPoePassword")
    public String pPPoePassword;
    @SerializedName("staticIp")
    public String staticIp;
    @SerializedName("staticMask")
    public String staticMask;
    @SerializedName("dns")
    public String dns;
    @SerializedName("staticGateway")
    public String staticGateway;

    /**
     * Prints every field on one line, with unset strings as 'null'.
     */
    @Override
    public String toString() {
        return "NetSetParam{" +
                "netType=" + netType +
                ", pPPoeUserName='" + pPPoeUserName + '\'' +
                ", pPPoePassword='" + pPPoePassword + '\'' +
                ", staticIp='" + staticIp + '\'' +
                ", staticMask='" + staticMask + '\'' +
                ", dns='" + dns + '\'' +
                ", staticGateway='" + staticGateway + '\'' +
                '}';
    }
}
