package app.netconfig;

import app.device.CommandRunner;

import app.device.StringUtils2;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

/**
 * wifi用户名、密码、网络类型
 *
 */
public class WifiConfig extends SpeedTestOpenApi.Netconfigurate {
    public String ssid;
    public String password;
    public String securityPolicy;
    public String channel;

    public WifiConfig(String ssid, String password, String securityPolicy, String channel) {
        super();
        // All four values must pass both CommandRunner.isAscii and a non-blank check. If any one
        // fails, the constructor throws IllegalStateException and assigns no field.
        if (CommandRunner.isAscii(ssid) && CommandRunner.isAscii(password) && CommandRunner.isAscii(securityPolicy) && CommandRunner.isAscii(channel)
                && !StringUtils2.isBlank(ssid) && !StringUtils2.isBlank(password) && !StringUtils2.isBlank(securityPolicy)
                && !StringUtils2.isBlank(channel)) {
            this.ssid = ssid;
            this.password = password;
            this.securityPolicy = securityPolicy;
            this.channel = channel;
        }
        else {
            throw new IllegalStateException();
        }
    }
}
