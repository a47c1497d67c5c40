/*
 * Holds one speed-test result that Gson fills from JSON whose key spelling varies, and that
 * travels between Android components as a Parcelable. Zero, null and the -11 sentinel serve as
 * "not set" markers. splitSpeedByDirection moves the generic speeds into upload or download fields
 * according to speedTestMethod. toOpenApiResult then either passes speedTestResult through or
 * builds a JSON object from the set fields. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order.
 */
package com.ralvivan.speedtestsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class SpeedTestResultBean implements Parcelable {

    /**
     * Gson accepts either key when reading, and writes the value name "minspeed" when serializing;
     * the other dual-name fields work the same way.
     */
    @SerializedName(value = "minspeed", alternate = "minSpeed")
    public double minSpeed = 0;

    @SerializedName(value = "maxspeed", alternate = "maxSpeed")
    public double maxSpeed = 0;

    @SerializedName(value = "avgspeed", alternate = "avgSpeed")
    public double avgSpeed = 0;

    /**
     * Any of the three keys fills this field. Its default is "" rather than null, and
     * toOpenApiResult uses a null check on it to choose its branch.
     */
    @SerializedName(value = "speedTestResult", alternate = {"zjresult", "result"})
    public String speedTestResult = "";

    /**
     * -1 is the default until JSON supplies a state.
     */
    @SerializedName(value = "testState", alternate = "teststate")
    public int testState = -1;

    @SerializedName("currentSpeedTestMethod")
    public int speedTestMethod = 0;//2: upload, otherwise download

    @SerializedName(value = "currentSpeed", alternate = "currentspeed")
    public double currentSpeed = 0;


    @SerializedName(value = "bandwidth", alternate = "bandWidth")
    public double bandwidth = 0;

    @SerializedName("downMinSpeed")
    public double downMinSpeed = 0;
    @SerializedName("downPeakSpeed")
    public double downPeakSpeed = 0;
    @SerializedName("downAvgSpeed")
    public double downAvgSpeed = 0;
    @SerializedName("downloadBandWidth")
    public String downloadBandWidth = "";
    @SerializedName("downloadSpeed")
    public String downloadSpeed = "";

    @SerializedName("uploadBandWidth")
    public String uploadBandWidth = "";
    @SerializedName("uploadSpeed")
    public String uploadSpeed = "";


    @SerializedName("upAvgSpeed")
    public double upAvgSpeed = 0;
    @SerializedName("upPeakSpeed")
    public double upPeakSpeed = 0;
    @SerializedName("upMinSpeed")
    public double upMinSpeed = 0;

    @SerializedName(value = "cpuRate", alternate = "cpu")
    public double cpuRate = 0;

    @SerializedName(value = "memoryRate", alternate = "memory")
    public double memoryRate = 0;

    @SerializedName(value = "assessSpeed", alternate = "assessspeed")
    public double assessSpeed = 0;

    /**
     * Kept as a raw Gson tree, so nested auth data stays in whatever shape the JSON had.
     */
    @SerializedName(value = "authInfo", alternate = "authinfo")
    public JsonObject authInfo = new JsonObject();

    @SerializedName("provinceName")
    public String provinceName = "";
    @SerializedName("broadbandAccount")
    public String broadbandAccount = "";

    @SerializedName("clientIp")
    public String clientIp = "";

    @SerializedName("cityName")
    public String cityName = "";

    /**
     * Reads only the lowercase key. When the value is not -11, toOpenApiResult emits it as the
     * string under "other".
     */
    @SerializedName(value = "assessquality")
    public int assessQuality = -11;//-11: not set

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only shifts every later value. readString may yield null.
     */
    public SpeedTestResultBean(Parcel in) {
        minSpeed = in.readDouble();
        maxSpeed = in.readDouble();
        avgSpeed = in.readDouble();
        speedTestResult = in.readString();
        testState = in.readInt();
        speedTestMethod = in.readInt();
        currentSpeed = in.readDouble();
        bandwidth = in.readDouble();
        downMinSpeed = in.readDouble();
        downPeakSpeed = in.readDouble();
        downAvgSpeed = in.readDouble();
        downloadBandWidth = in.readString();
        downloadSpeed = in.readString();
        uploadBandWidth = in.readString();
        uploadSpeed = in.readString();
        upAvgSpeed = in.readDouble();
        upPeakSpeed = in.readDouble();
        upMinSpeed = in.readDouble();
        cpuRate = in.readDouble();
        memoryRate = in.readDouble();
        assessSpeed = in.readDouble();
        assessQuality = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<SpeedTestResultBean> CREATOR = new Creator<SpeedTestResultBean>() {
        @Override
        public SpeedTestResultBean createFromParcel(Parcel in) {
            return new SpeedTestResultBean(in);
        }

        @Override
        public SpeedTestResultBean[] newArray(int size) {
            return new SpeedTestResultBean[size];
        }
    };


    /**
     * Moves the non-zero generic min/max/avg speeds into the upload fields (method 2)
     * or the download fields (any other method) and clears the generic ones.
     */
    public SpeedTestResultBean splitSpeedByDirection(SpeedTestResultBean bean) {
        // Works on the bean passed in, not on this, and mutates and returns that same instance.
        // Zero generic values are skipped, so existing direction values are kept. Example: method
        // 2, avg 50, min 0 gives upAvgSpeed 50 and avg 0, and upMinSpeed stays unchanged.
        int curDirect = bean.speedTestMethod;
        if (curDirect == 2) {
            if (0 != bean.avgSpeed) {
                bean.upAvgSpeed = bean.avgSpeed;
                bean.avgSpeed = 0;
            }
            if (0 != bean.minSpeed) {
                bean.upMinSpeed = bean.minSpeed;
                bean.minSpeed = 0;
            }
            if (0 != bean.maxSpeed) {
                bean.upPeakSpeed = bean.maxSpeed;
                bean.maxSpeed = 0;
            }
        } else {
            // Any method other than 2, including the default 0, is treated as download.
            if (0 != bean.avgSpeed) {
                bean.downAvgSpeed = bean.avgSpeed;
                bean.avgSpeed = 0;
            }
            if (0 != bean.minSpeed) {
                bean.downMinSpeed = bean.minSpeed;
                bean.minSpeed = 0;
            }
            if (0 != bean.maxSpeed) {
                bean.downPeakSpeed = bean.maxSpeed;
                bean.maxSpeed = 0;
            }
        }
        return bean;
    }

    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Reads the argument, not this. Because speedTestResult defaults to "", the building branch
     * runs only when that field has been set to null; otherwise the text, even if empty, is passed
     * through.
     */
    public SpeedTestOpenApi.SpeedTestResult toOpenApiResult(SpeedTestResultBean speedTestResultBean) {
        SpeedTestOpenApi.SpeedTestResult speedTestResult = new SpeedTestOpenApi.SpeedTestResult();
        if (null != speedTestResultBean.speedTestResult) {
            speedTestResult.speedResult = speedTestResultBean.speedTestResult;
        } else {
            JsonObject jsonObject = new JsonObject();
            //jsonobject append pars

            if (0 != speedTestResultBean.speedTestMethod) {
                jsonObject.addProperty("currentSpeedTestMethod", speedTestResultBean.speedTestMethod);
            }

            // Zero numeric fields are left out, so a real reading of 0 looks the same as an unset
            // one. Example: currentSpeed 0 and bandwidth 12.5 emit only "bandwidth":12.5.
            if (0. != speedTestResultBean.currentSpeed) {
                jsonObject.addProperty("currentSpeed", speedTestResultBean.currentSpeed);
            }

            if (0. != speedTestResultBean.bandwidth) {
                jsonObject.addProperty("bandwidth", speedTestResultBean.bandwidth);
            }

            if (0. != speedTestResultBean.downMinSpeed) {
                jsonObject.addProperty("downMinSpeed", speedTestResultBean.downMinSpeed);
            }

            if (0. != speedTestResultBean.downPeakSpeed) {
                jsonObject.addProperty("downPeakSpeed", speedTestResultBean.downPeakSpeed);
            }

            if (0. != speedTestResultBean.downAvgSpeed) {
                jsonObject.addProperty("downAvgSpeed", speedTestResultBean.downAvgSpeed);
            }

            if (0. != speedTestResultBean.upAvgSpeed) {
                jsonObject.addProperty("upAvgSpeed", speedTestResultBean.upAvgSpeed);
            }

            if (0. != speedTestResultBean.upPeakSpeed) {
                jsonObject.addProperty("upPeakSpeed", speedTestResultBean.upPeakSpeed);
            }
            if (0. != speedTestResultBean.upMinSpeed) {
                jsonObject.addProperty("upMinSpeed", speedTestResultBean.upMinSpeed);
            }

            if (0. != speedTestResultBean.cpuRate) {
                jsonObject.addProperty("cpuRate", speedTestResultBean.cpuRate);
            }

            if (0. != speedTestResultBean.memoryRate) {
                jsonObject.addProperty("memoryRate", speedTestResultBean.memoryRate);
            }
            if (0. != speedTestResultBean.assessSpeed) {
                jsonObject.addProperty("assessSpeed", speedTestResultBean.assessSpeed);
            }
            // String fields are checked only for null, so their "" defaults are still emitted as
            // empty strings.
            if (null != speedTestResultBean.downloadSpeed) {
                jsonObject.addProperty("downloadSpeed", speedTestResultBean.downloadSpeed);
            }
            if (null != speedTestResultBean.downloadBandWidth) {
                jsonObject.addProperty("downloadBandWidth", speedTestResultBean.downloadBandWidth);
            }
            if (null != speedTestResultBean.uploadBandWidth) {
                jsonObject.addProperty("uploadBandWidth", speedTestResultBean.uploadBandWidth);
            }
            if (null != speedTestResultBean.uploadSpeed) {
                jsonObject.addProperty("uploadSpeed", speedTestResultBean.uploadSpeed);
            }
            // These two keys are always present with empty values.
            jsonObject.addProperty("isCompliance", "");
            jsonObject.addProperty("id", "");

            if (null != speedTestResultBean.authInfo) {
                jsonObject.add("authInfo", speedTestResultBean.authInfo);
            }

            if (null != speedTestResultBean.provinceName) {
                jsonObject.addProperty("provinceName", speedTestResultBean.provinceName);
            }
            if (null != speedTestResultBean.broadbandAccount) {
                jsonObject.addProperty("broadbandAccount", speedTestResultBean.broadbandAccount);
            }
            // Skipped while still at the -11 default; otherwise it is stringified, so 3 becomes
            // "3".
            if (-11 != speedTestResultBean.assessQuality) {
                jsonObject.addProperty("other", speedTestResultBean.assessQuality + "");
            }
            if (null != speedTestResultBean.clientIp) {
                jsonObject.addProperty("clientIp", speedTestResultBean.clientIp);
            }
            if (null != speedTestResultBean.cityName) {
                jsonObject.addProperty("cityName", speedTestResultBean.cityName);
            }


            // The tree is serialized to compact JSON text as the result payload.
            speedTestResult.speedResult = jsonObject.toString();
        }
        return speedTestResult;
    }

    @Override
    public String toString() {
        // Labels mirror the JSON key names. The entries other, isCompliance, id and ifGuest print
        // fixed literals, not fields.
        return "SpeedTestResultBean{" +
                "minspeed=" + minSpeed +
                ", maxspeed=" + maxSpeed +
                ", avgspeed=" + avgSpeed +
                ", speedTestResult='" + speedTestResult + '\'' +
                ", testState=" + testState +
                ", currentSpeedTestMethod=" + speedTestMethod +
                ", currentSpeed=" + currentSpeed +
                ", bandwidth=" + bandwidth +
                ", downMinSpeed=" + downMinSpeed +
                ", downPeakSpeed=" + downPeakSpeed +
                ", downAvgSpeed=" + downAvgSpeed +
                ", downloadBandWidth='" + downloadBandWidth + '\'' +
                ", downloadSpeed='" + downloadSpeed + '\'' +
                ", uploadBandWidth='" + uploadBandWidth + '\'' +
                ", uploadSpeed='" + uploadSpeed + '\'' +
                ", upAvgSpeed=" + upAvgSpeed +
                ", upPeakSpeed=" + upPeakSpeed +
                ", upMinSpeed=" + upMinSpeed +
                ", cpuRate=" + cpuRate +
                ", memoryRate=" + memoryRate +
                ", assessSpeed=" + assessSpeed +
                ", other=" + null +
                ", isCompliance='" + "" + '\'' +
                ", id='" + "" + '\'' +
                ", authInfo='" + authInfo + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", ifGuest=" + 0 +
                ", broadbandAccount='" + broadbandAccount + '\'' +
                ", clientIp='" + clientIp + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the numeric, speed-string, state and quality fields. authInfo, provinceName,
        // broadbandAccount, clientIp and cityName are not written, so a copy rebuilt by CREATOR
        // keeps their defaults. The order must match the Parcel constructor.
        dest.writeDouble(minSpeed);
        dest.writeDouble(maxSpeed);
        dest.writeDouble(avgSpeed);
        dest.writeString(speedTestResult);
        dest.writeInt(testState);
        dest.writeInt(speedTestMethod);
        dest.writeDouble(currentSpeed);
        dest.writeDouble(bandwidth);
        dest.writeDouble(downMinSpeed);
        dest.writeDouble(downPeakSpeed);
        dest.writeDouble(downAvgSpeed);
        dest.writeString(downloadBandWidth);
        dest.writeString(downloadSpeed);
        dest.writeString(uploadBandWidth);
        dest.writeString(uploadSpeed);
        dest.writeDouble(upAvgSpeed);
        dest.writeDouble(upPeakSpeed);
        dest.writeDouble(upMinSpeed);
        dest.writeDouble(cpuRate);
        dest.writeDouble(memoryRate);
        dest.writeDouble(assessSpeed);
        dest.writeInt(assessQuality);
    }
}
