/*
 * One history record from the data array, holding use time, item ID, spare info and event type,
 * serialized as a fixed four-key JSON object.
 */
package com.dorlanex.zjblelibrary.blelibrary.blemodel;

import org.json.JSONObject;

import java.io.Serializable;

public class ReceiveModel implements Serializable {

    private String useTime;  //使用时间
    private String thingId;  //自定义物品ID
    private String useDeviceNum; //备用信息
    private String eventType; //事件类型

    void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    void setThingId(String thingId) {
        this.thingId = thingId;
    }

    void setUseDeviceNum(String useDeviceNum) {
        this.useDeviceNum = useDeviceNum;
    }

    void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * All four keys are always written in this order. Unset fields appear as the quoted string
     * "null" through quote, for example {"useTime":"null",...}.
     */
    @Override
    public String toString() {
        StringBuilder jsonS = new StringBuilder();
        jsonS.append("{");
        jsonS.append("\"useTime\"").append(":").append(quote(useTime)).append(",");
        jsonS.append("\"thingId\"").append(":").append(quote(thingId)).append(",");
        jsonS.append("\"useDeviceNum\"").append(":").append(quote(useDeviceNum)).append(",");
        jsonS.append("\"eventType\"").append(":").append(quote(eventType));
        jsonS.append("}");
        return jsonS.toString();
    }

    private static String quote(String value) {
        return JSONObject.quote(String.valueOf(value));
    }
}
