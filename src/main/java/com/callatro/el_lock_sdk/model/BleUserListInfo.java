/*
 * Groups one list of BleUserInfo entries with len, apiId, a state byte, a byte pageNum and a short
 * pageUserNum. It also holds two max/current pairs of short counters, userAdminMax/userAdminCur
 * and userNorMax/userNorCur. Values come either from the ten-argument constructor or from the
 * setters after the empty constructor, and toString prints every field with the nested user list.
 * It implements Serializable, and its list elements are BleUserInfo, which is also Serializable,
 * so serializing an instance works only if the list object itself is serializable.
 */
package com.callatro.el_lock_sdk.model;

import java.io.Serializable;
import java.util.List;

public class BleUserListInfo implements Serializable {
    private short len;
    private short apiId;
    private byte state;
    private byte pageNum;
    private short pageUserNum;
    private short userAdminMax;
    private short userAdminCur;
    private short userNorMax;
    private short userNorCur;
    private List<BleUserInfo> bleUserInfoList;


    /**
     * Leaves every number 0 and the list null until the setters run.
     */
    public BleUserListInfo() {
    }

    /**
     * The list is stored as given, not copied. Nothing checks pageUserNum against the list size,
     * or the Cur counters against their Max counterparts.
     */
    public BleUserListInfo(short len, short apiId, byte state, byte pageNum, short pageUserNum, short userAdminMax, short userAdminCur, short userNorMax, short userNorCur, List<BleUserInfo> bleUserInfoList) {
        this.len = len;
        this.apiId = apiId;
        this.state = state;
        this.pageNum = pageNum;
        this.pageUserNum = pageUserNum;
        this.userAdminMax = userAdminMax;
        this.userAdminCur = userAdminCur;
        this.userNorMax = userNorMax;
        this.userNorCur = userNorCur;
        this.bleUserInfoList = bleUserInfoList;
    }

    public short getApiId() {
        return apiId;
    }

    public List<BleUserInfo> getBleUserInfoList() {
        return bleUserInfoList;
    }

    public short getLen() {
        return len;
    }

    public byte getPageNum() {
        return pageNum;
    }

    public short getPageUserNum() {
        return pageUserNum;
    }

    public byte getState() {
        return state;
    }

    public short getUserAdminCur() {
        return userAdminCur;
    }

    public short getUserAdminMax() {
        return userAdminMax;
    }

    public short getUserNorCur() {
        return userNorCur;
    }

    public short getUserNorMax() {
        return userNorMax;
    }

    public void setApiId(short apiId) {
        this.apiId = apiId;
    }

    public void setBleUserInfoList(List<BleUserInfo> bleUserInfoList) {
        this.bleUserInfoList = bleUserInfoList;
    }

    public void setLen(short len) {
        this.len = len;
    }

    public void setPageNum(byte pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageUserNum(short pageUserNum) {
        this.pageUserNum = pageUserNum;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setUserAdminCur(short userAdminCur) {
        this.userAdminCur = userAdminCur;
    }

    public void setUserAdminMax(short userAdminMax) {
        this.userAdminMax = userAdminMax;
    }

    public void setUserNorCur(short userNorCur) {
        this.userNorCur = userNorCur;
    }

    public void setUserNorMax(short userNorMax) {
        this.userNorMax = userNorMax;
    }

    @Override
    public String toString() {
        // A null bleUserInfoList prints as null; otherwise the list's own toString runs, which for
        // standard lists calls BleUserInfo.toString on each entry.
        return "BleUserListInfo{" +
                "len=" + len +
                ", apiId=" + apiId +
                ", state=" + state +
                ", pageNum=" + pageNum +
                ", pageUserNum=" + pageUserNum +
                ", userAdminMax=" + userAdminMax +
                ", userAdminCur=" + userAdminCur +
                ", userNorMax=" + userNorMax +
                ", userNorCur=" + userNorCur +
                ", bleUserInfoList=" + bleUserInfoList +
                '}';
    }
}
