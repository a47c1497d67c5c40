/*
 * Records the outcome of one speed test request for logging: order id, time tag, account, response
 * code and response message, all kept as strings.
 */
package com.galtaria.qaqc.nqdt.model.speedtest;

import java.io.Serializable;

/**
 * @Description: 测速日志
 */
public class SpeedTestLog implements Serializable {
    
    public String account;
    
    public String orderId;
    
    public String respCode;
    
    public String responseMsg;
    
    public String speedTimeTag;
    
    /**
     * Leaves every field null until the setters fill them.
     */
    public SpeedTestLog() {
    }
    
    /**
     * Every parameter is a String, so arguments in the wrong order still compile; the order is
     * orderId, speedTimeTag, account, respCode, responseMsg, which differs from the order the
     * fields are declared in.
     */
    public SpeedTestLog(String orderId, String speedTimeTag, String account, String respCode, String responseMsg) {
        this.orderId = orderId;
        this.speedTimeTag = speedTimeTag;
        this.account = account;
        this.respCode = respCode;
        this.responseMsg = responseMsg;
    }
    
    public String getAccount() {
        return account;
    }
    
    public String getOrderId() {
        return orderId;
    }
    
    public String getRespCode() {
        return respCode;
    }
    
    public String getResponseMsg() {
        return responseMsg;
    }
    
    public String getSpeedTimeTag() {
        return speedTimeTag;
    }
    
    public void setAccount(String account) {
        this.account =
            account;
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
    
    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }
    
    public void setSpeedTimeTag(String speedTimeTag) {
        this.speedTimeTag = speedTimeTag;
    }
}
