/*
 * Gson bean with two string fields; SerializedName pins each JSON key to its field name.
 */
package com.ralvivan.senterspeedlib.bean;

import com.google.gson.annotations.SerializedName;

public class DefaultUserParam {
    @SerializedName("threadNumber")
    public String threadNumber;
    @SerializedName("threadNumberUp")
    public String threadNumberUp;


}
