/*
 * Access-point connection settings for SpeedTestOpenApi. Gson maps each field to an "ap"-prefixed
 * JSON key, and toString prints the same keys.
 */
package app.netconfig;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class ApConnectBean extends SpeedTestOpenApi.Netconfigurate {
    /**
     * The serialized name replaces the field name in JSON, so essid appears as apEssid.
     */
    @SerializedName("apEssid")
    public String essid;
    @SerializedName("apPassword")
    public String password;
    @SerializedName("apSecurityPolicy")
    public String securityPolicy;
    @SerializedName("apFrequency")
    public String frequency;
    @SerializedName("apMac")
    public String mac;
    @SerializedName("apChannel")
    public String channel;

    /**
     * Stores the values as given, without any validation, so null values are kept.
     */
    public ApConnectBean(String essid, String password, String securityPolicy, String frequency, String mac, String channel) {
        this.essid = essid;
        this.password = password;
        this.securityPolicy = securityPolicy;
        this.frequency = frequency;
        this.mac = mac;
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "ApConnectBean{" +
                "apEssid='" + essid + '\'' +
                ", apPassword='" + password + '\'' +
                ", apSecurityPolicy='" + securityPolicy + '\'' +
                ", apFrequency='" + frequency + '\'' +
                ", apMac='" + mac + '\'' +
                ", apChannel='" + channel + '\'' +
                '}';
    }
}
