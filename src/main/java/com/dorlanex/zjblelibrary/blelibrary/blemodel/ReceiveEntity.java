/*
 * Holds one parsed device reply and writes it back out as JSON text with long key names. Setters
 * are package-private except rssi, random and data. setMethod expands protocol aliases, and
 * setData flattens ReceiveModel records into one comma-joined string, which toString wraps in
 * brackets.
 */
package com.dorlanex.zjblelibrary.blelibrary.blemodel;

import android.text.TextUtils;

import com.dorlanex.zjblelibrary.blelibrary.blemanager.MethodEnum;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

public class ReceiveEntity implements Serializable{

    private String method;
    private String code;
    private String mac;
    private String number;
    private String electricity;
    private String rssi;
    private String random;
    /**
     * Not a list: the already serialized records joined by commas, without the enclosing brackets.
     */
    private String data;

    /**
     * Known aliases become the MethodEnum constant name; for example, "rur" becomes
     * "uploadHistory", and any other alias is stored unchanged. A null alias would throw in the
     * switch; JsonToModel only passes non-empty values.
     */
    void setMethod(String methodAlias) {
        switch (methodAlias) {
            case "us":
                method = MethodEnum.useDevice.name();
                break;
            case "cn":
                method = MethodEnum.configNetWork.name();
                break;
            case "fi":
                method = MethodEnum.repairDevice.name();
                break;
            case "sd":
                method = MethodEnum.stopDevice.name();
                break;
            case "pa":
                method = MethodEnum.pauseDevice.name();
                break;
            case "re":
                method = MethodEnum.restartDevice.name();
                break;
            case "rur":
                method = MethodEnum.uploadHistory.name();
                break;
            case "dm":
                method = MethodEnum.getDeviceMsg.name();
                break;
            case "rurc":
                method = MethodEnum.deleteDeviceData.name();
                break;
            case "cene":
                method = MethodEnum.modifyDeviceName.name();
                break;
            case "oaen":
                method = MethodEnum.changeOA.name();
                break;
            case "sden":
                method = MethodEnum.changeNormal.name();
                break;
            default:
                method = methodAlias;
                break;
        }
    }

    void setCode(String code) {
        this.code = code;
    }

    void setMac(String mac) {
        this.mac = mac;
    }

    void setNumber(String number) {
        this.number = number;
    }

    void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * Two records give "{...},{...}". A null or empty list sets data to "", which toString then
     * skips.
     */
    public void setData(List<ReceiveModel> mList) {
        String data = "";
        if (mList != null && mList.size() > 0) {
            for (ReceiveModel model : mList) {
                // join all records, comma separated, for the JSON array
                if (!data.isEmpty()) {
                    data += ",";
                }
                data += model.toString();
            }
        }
        this.data = data;
    }


    /**
     * Optional fields appear only when non-empty, and each ends with a comma. mac, code and method
     * are always written, with method last, so the object never ends with a comma.
     */
    @Override
    public String toString() {
        StringBuilder jsonS = new StringBuilder();
        jsonS.append("{");
        if (!TextUtils.isEmpty(number))
            jsonS.append("\"number\"").append(":").append(quote(number)).append(",");
        if (!TextUtils.isEmpty(electricity))
            jsonS.append("\"electricity\"").append(":").append(quote(electricity)).append(",");
        if (!TextUtils.isEmpty(data))
            jsonS.append("\"data\"").append(":[").append(data).append("],");
        if (!TextUtils.isEmpty(rssi))
            jsonS.append("\"rssi\"").append(":").append(quote(rssi)).append(",");
        if (!TextUtils.isEmpty(random))
            jsonS.append("\"random\"").append(":").append(quote(random)).append(",");
        // An unset mac or code is written as the quoted string "null", not as JSON null.
        jsonS.append("\"mac\"").append(":").append(quote(mac)).append(",");
        jsonS.append("\"code\"").append(":").append(quote(code)).append(",");
        jsonS.append("\"method\"").append(":").append(quote(method));
        jsonS.append("}");
        return jsonS.toString();
    }

    /**
     * String.valueOf turns null into "null" before JSONObject.quote adds quotes and escapes
     * characters such as quotes and backslashes.
     */
    private static String quote(String value) {
        return JSONObject.quote(String.valueOf(value));
    }
}
