/*
 * Holds one unlock record made of an int unlockTime, a short userId, a byte unlockType and a
 * userName string. It is filled either by the four-argument constructor or by the setters after
 * the empty constructor, and BleUnlockRecordListInfo keeps a list of these.
 */
package com.callatro.el_lock_sdk.model;

public class BleUnlockRecordInfo {
    private int unlockTime;
    private short userId;
    private byte unlockType;
    private String userName;


    /**
     * Leaves unlockTime, userId and unlockType at zero and userName null until the setters run.
     */
    public BleUnlockRecordInfo() {
    }

    public BleUnlockRecordInfo(int unlockTime, short userId, byte unlockType, String userName) {
        this.unlockTime = unlockTime;
        this.userId = userId;
        this.unlockType = unlockType;
        this.userName = userName;
    }

    public int getUnlockTime() {
        return unlockTime;
    }

    public byte getUnlockType() {
        return unlockType;
    }

    public short getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUnlockTime(int unlockTime) {
        this.unlockTime = unlockTime;
    }

    public void setUnlockType(byte unlockType) {
        this.unlockType = unlockType;
    }

    public void setUserId(short userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Override
    public String toString() {
        // A null userName prints as null inside the quotes, because string concatenation writes
        // null as the text null.
        return "BleUnlockRecordInfo{" +
                "unlockTime=" + unlockTime +
                ", userId=" + userId +
                ", unlockType=" + unlockType +
                ", userName='" + userName + '\'' +
                '}';
    }
}
