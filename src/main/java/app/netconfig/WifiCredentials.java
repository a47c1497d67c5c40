/*
 * Holds an SSID and password; the constructor throws IllegalStateException when either is blank by
 * StringUtils2.isBlank.
 */
package app.netconfig;

import app.device.StringUtils2;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

/**
 * wifi用户名、密码
 *
 */
public class WifiCredentials extends SpeedTestOpenApi.Netconfigurate {
    public String ssid;
    public String password;

    public WifiCredentials(String ssid, String password) {
        super();
        if (StringUtils2.isBlank(ssid) || StringUtils2.isBlank(password))
            throw new IllegalStateException();
        this.ssid = ssid;
        this.password = password;
    }
}
