/*
 * Five text slots keyed left, right, center, bottom and end, which Gson reads and writes under
 * those same names. All start null.
 */
package com.ralvivan.senterspeedlib.bean;

import com.google.gson.annotations.SerializedName;

public class UiDisplayInfo {
    @SerializedName("left")
    public String left;
    @SerializedName("right")
    public String right;
    @SerializedName("center")
    public String center;
    @SerializedName("bottom")
    public String bottom;
    @SerializedName("end")
    public String end;

    /**
     * Quotes each slot; unset ones appear as 'null'.
     */
    @Override
    public String toString() {
        return "UiDisplayInfo{" +
                "left='" + left + '\'' +
                ", right='" + right + '\'' +
                ", center='" + center + '\'' +
                ", bottom='" + bottom + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
