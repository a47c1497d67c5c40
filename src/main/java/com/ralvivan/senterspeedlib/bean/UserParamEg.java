/*
 * User parameter bean with an int wordNo and a string bandW. Gson maps both to same-named keys,
 * and toString prints them on one line.
 */
package com.ralvivan.senterspeedlib.bean;

import com.google.gson.annotations.SerializedName;

public class UserParamEg {

    @SerializedName("wordNo")
    public int wordNo;
    @SerializedName("bandW")
    public String bandW;

    @Override
    public String toString() {
        return "UserParamEg{" +
                "wordNo=" + wordNo +
                ", bandW='" + bandW + '\'' +
                '}';
    }
}
