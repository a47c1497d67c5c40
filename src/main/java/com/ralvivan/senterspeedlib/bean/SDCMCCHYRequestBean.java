/*
 * Request bean holding account, city, node, IP and bandwidth strings plus an int type. It is
 * Serializable, and Gson maps each field to its same-named key.
 */
package com.ralvivan.senterspeedlib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SDCMCCHYRequestBean implements Serializable {
    @SerializedName("json")
    public String json;
    @SerializedName("bdAccount")
    public String bdAccount;
    @SerializedName("city")
    public String city;//城市
    @SerializedName("downBandWidth")
    public String downBandWidth;//下行带宽
    @SerializedName("nodeId")
    public String nodeId;//nodeid
    @SerializedName("type")
    public int type;//类型
    @SerializedName("ip")
    public String ip;//网口IP
    @SerializedName("upBandWidth")
    public String upBandWidth;//上行带宽
}
