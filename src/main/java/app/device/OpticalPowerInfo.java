/*
 * Gson binds the JSON keys waveLength and dbm; the boxed dbm may be null.
 */
package app.device;

import com.google.gson.annotations.SerializedName;

public class OpticalPowerInfo {

    @SerializedName("waveLength")
    public int waveLength;
    @SerializedName("dbm")
    public Double dbm;
}
