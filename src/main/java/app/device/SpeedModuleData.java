/*
 * Holds the properties of a speed-test module as strings and exposes them through the
 * SpeedModuleProperty getters. One constructor takes version, region and MAC directly and blanks
 * everything else; the other copies optional keys from the module's JSON reply. Every string field
 * starts as an empty string rather than null unless a caller passes null. The only getter that
 * converts anything is getApSecurityPolicy, which maps the stored text to a WifiConnector cipher.
 */
package app.device;

import app.common.log.WifiConnector;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public and mutable, so callers can change what the getters return after
 * construction.
 */
public final class SpeedModuleData extends SpeedTestOpenApi.SpeedModuleProperty {
    /**
     * 模块软件版本
     */
    public String softVersion;
    /**
     * 模块区域号
     */
    public String region;
    /**
     * 模块Mac地址
     */
    public String mac;
    /**
     * 模块AP热点名称
     */
    public String apSsid;
    /**
     * 模块AP热点密码
     */
    public String apPassword;
    /**
     * 模块固件标识
     */
    public String firmwareMarker;
    /**
     * 模块安全策略
     */
    public String apSecurityPolicy;
    /**
     * 模块状态
     */
    public String moduleWordState;
    /**
     * 模块设备类型
     */
    public String deviceType;
    /**
     * 模块固件系统版本
     */
    public String firmwareSystemVersion;

    /**
     * 构建{@link SpeedTestOpenApi.SpeedModuleProperty}对象
     *
     * @param softVersion 模块软件版本
     * @param region      模块区域号
     * @param mac         模块Mac地址
     */
    public SpeedModuleData(final String softVersion, final String region, final String mac) {
        this.softVersion = softVersion;
        this.region = region;
        this.mac = mac;
        // Fields not supplied here are set to empty strings, so their getters return "" instead of
        // null.
        this.apSsid = "";
        this.apPassword = "";
        this.firmwareMarker = "";
        this.apSecurityPolicy = "";
        this.moduleWordState = "";
        this.deviceType = "";
        this.firmwareSystemVersion = "";
    }

    /**
     * 由模块返回的Json数据构建{@link SpeedTestOpenApi.SpeedModuleProperty} 对象
     *
     * @param deviceJsonObject 返回的模块Json数据
     */
    public SpeedModuleData(JSONObject deviceJsonObject) {
        // Locals hold the defaults so that a missing key leaves its field empty instead of
        // failing.
        String region = "";
        String softVersion = "";
        String mac = "";
        String apSSid = "";
        String apPassword = "";
        String firmwareMarker = "";
        String firmwareSystemVersion = "";
        String apSecurityPolicy = "";
        String moduleWordState = "";
        String deviceType = "";

        // Keys are read one by one with CommandRunner.hasKey as the guard; a JSONException from
        // getString stops reading at that key, keeps the values already read and leaves later keys
        // at "", and since it is only printed, construction still succeeds.
        try {
            // JSON key names differ from some field names: regionNo fills region and ver fills
            // softVersion.
            if (CommandRunner.hasKey(deviceJsonObject, "regionNo"))
                region = deviceJsonObject.getString("regionNo");
            if (CommandRunner.hasKey(deviceJsonObject, "ver"))
                softVersion = deviceJsonObject.getString("ver");
            if (CommandRunner.hasKey(deviceJsonObject, "mac")) mac = deviceJsonObject.getString("mac");

            if (CommandRunner.hasKey(deviceJsonObject, "apSsid")) apSSid = deviceJsonObject.getString("apSsid");

            if (CommandRunner.hasKey(deviceJsonObject, "apPassword"))
                apPassword = deviceJsonObject.getString("apPassword");

            if (CommandRunner.hasKey(deviceJsonObject, "firmwareMarker"))
                firmwareMarker = deviceJsonObject.getString("firmwareMarker");
            if (CommandRunner.hasKey(deviceJsonObject, "firmwareSystemVersion"))
                firmwareSystemVersion = deviceJsonObject.getString("firmwareSystemVersion");
            if (CommandRunner.hasKey(deviceJsonObject, "apSecurityPolicy"))
                apSecurityPolicy = deviceJsonObject.getString("apSecurityPolicy");

            if (CommandRunner.hasKey(deviceJsonObject, "moduleWordState"))
                moduleWordState = deviceJsonObject.getString("moduleWordState");
            if (CommandRunner.hasKey(deviceJsonObject, "deviceType"))
                deviceType = deviceJsonObject.getString("deviceType");

            if (CommandRunner.hasKey(deviceJsonObject, "apMac")) deviceJsonObject.getString("apMac");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fields are assigned only after the try, so every field is set whether or not parsing
        // stopped early.
        this.softVersion = softVersion;
        this.region = region;
        this.mac = mac;
        this.apSsid = apSSid;
        this.apPassword = apPassword;
        this.firmwareMarker = firmwareMarker;
        this.firmwareSystemVersion = firmwareSystemVersion;
        this.apSecurityPolicy = apSecurityPolicy;
        this.moduleWordState = moduleWordState;
        this.deviceType = deviceType;
    }

    @Override
    public String getSpeedModuleSoftVersion() {
        return softVersion;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public String getSpeedModuleMac() {
        return mac;
    }

    @Override
    public String getModuleApSSid() {
        return apSsid;
    }


    @Override
    public String getModuleApPassword() {
        return apPassword;
    }

    @Override
    public String getFirmwareMarker() {
        return firmwareMarker;
    }

    @Override
    public WifiConnector.WifiCipher getApSecurityPolicy() {
        // Exact, case-sensitive match: WEP and WPA map to their ciphers, and any other text,
        // including "" or wpa, falls back to WIFICIPHER_NOPASS. A null field throws
        // NullPointerException from the String switch.
        switch (apSecurityPolicy) {
            case "WEP":
                return WifiConnector.WifiCipher.WIFICIPHER_WEP;
            case "WPA":
                return WifiConnector.WifiCipher.WIFICIPHER_WPA;
            default:
                return WifiConnector.WifiCipher.WIFICIPHER_NOPASS;
        }
    }

    @Override
    public String getModuleState() {
        return moduleWordState;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 模块固件系统版本
     */
    @Override
    public String getFirmwareSystemVersion() {
        return firmwareSystemVersion;
    }
}
