/*
 * Holds two short values, len and apiId, set by the constructor or the setters; the same pair
 * leads BleLoginInfo, BleUnlockRecordListInfo and BleUserListInfo.
 */
package com.callatro.el_lock_sdk.model;

public class BleHeadInfo {
    private short len;
    private short apiId;


    public BleHeadInfo(short len, short apiId) {
        this.len = len;
        this.apiId = apiId;
    }


    public short getApiId() {
        return apiId;
    }

    public short getLen() {
        return len;
    }

    public void setApiId(short apiId) {
        this.apiId = apiId;
    }

    public void setLen(short len) {
        this.len = len;
    }
}
