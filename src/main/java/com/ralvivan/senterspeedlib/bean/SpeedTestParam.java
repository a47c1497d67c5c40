/*
 * Groups a region number, a nested NetSetParam and a user-parameter string for a speed test.
 */
package com.ralvivan.senterspeedlib.bean;

import com.google.gson.annotations.SerializedName;

public class SpeedTestParam {
    @SerializedName("regionNo")
    public int regionNo;
    @SerializedName("netSetParam")
    public NetSetParam netSetParam;
    /**
     * Kept as a String, so Gson writes it as a quoted, escaped value under userParam, not as a
     * nested object.
     */
    @SerializedName("userParam")
    public String userParamJsonObjectString;

    @Override
    public String toString() {
        return "SpeedTestParam{" +
                "regionNo=" + regionNo +
                ", netSetParam=" + netSetParam +
                ", userParam=" + userParamJsonObjectString +
                '}';
    }

}
