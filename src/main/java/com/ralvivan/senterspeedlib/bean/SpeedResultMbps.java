/*
 * Gson bean for one speed sample: a direction flag, current, average and maximum speeds as floats,
 * a test time and a second counter.
 */
package com.ralvivan.senterspeedlib.bean;

import com.google.gson.annotations.SerializedName;

public class SpeedResultMbps {
    @SerializedName("upOrDownMethod")
    public int upOrDownMethod = 0;
    @SerializedName("currentSpeed")
    public float currentSpeed;
    @SerializedName("avgSpeed")
    public float avgSpeed;
    @SerializedName("maxSpeed")
    public float maxSpeed;
    @SerializedName("testTime")
    public int testTime;
    @SerializedName("secondNumber")
    public int secondNumber = 0;

    /**
     * Single-line dump of all six fields.
     */
    @Override
    public String toString() {
        return "SpeedResultMbps{" +
                "upOrDownMethod=" + upOrDownMethod +
                ", currentSpeed=" + currentSpeed +
                ", avgSpeed=" + avgSpeed +
                ", maxSpeed=" + maxSpeed +
                ", testTime=" + testTime +
                ", secondNumber=" + secondNumber +
                '}';
    }
}
