/*
 * Holds one user entry made of a short userId, a byte userType, a userName string and, optionally,
 * a pwd string with its byte pwdType. Three constructors cover no fields, the three identity
 * fields, or all five, and the setters can change any field afterwards. It implements
 * Serializable, and BleUserListInfo keeps a list of these.
 */
package com.callatro.el_lock_sdk.model;

import java.io.Serializable;

public class BleUserInfo implements Serializable {
    private short userId;
    private byte userType;
    private String userName;
    private String pwd;
    private byte pwdType;

    /**
     * Every field stays at its default: the numbers are 0 and both strings are null.
     */
    public BleUserInfo() {

    }

    /**
     * With this form, pwd stays null and pwdType stays 0 until setPwd and setPwdType run.
     */
    public BleUserInfo(short userId, byte userType, String userName) {
        this.userId = userId;
        this.userType = userType;
        this.userName = userName;
    }

    public BleUserInfo(short userId, byte userType, String userName, String pwd, byte pwdType) {
        this.userId = userId;
        this.userType = userType;
        this.userName = userName;
        this.pwd = pwd;
        this.pwdType = pwdType;
    }


    public String getPwd() {
        return pwd;
    }

    public byte getPwdType() {
        return pwdType;
    }

    public short getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public byte getUserType() {
        return userType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPwdType(byte pwdType) {
        this.pwdType = pwdType;
    }

    public void setUserId(short userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(byte userType) {
        this.userType = userType;
    }


    @Override
    public String toString() {
        // Prints all five fields; a null string appears as null inside its quotes.
        return "BleUserInfo{" +
                "userId=" + userId +
                ", userType=" + userType +
                ", userName='" + userName + '\'' +
                ", pwd='" + pwd + '\'' +
                ", pwdType=" + pwdType +
                '}';
    }
}
