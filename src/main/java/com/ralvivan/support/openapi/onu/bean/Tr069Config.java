package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.device.ConfigRecord;

/**
 * TR-069 (ITMS) settings: ACS URL and account, and the connection-request account.
 */
@DatabaseTable(tableName = "Tr069Config")
public class Tr069Config extends ConfigRecord {
    @DatabaseField
    public String url;
    @DatabaseField
    public String acsUser;
    @DatabaseField
    public String acsPassword;
    @DatabaseField
    public String requestUser;
    @DatabaseField
    public String requestPassword;

    public Tr069Config() {
    }

    public Tr069Config(String url, String acsUser, String acsPassword, String requestUser, String requestPassword) {
        this.url = url;
        this.acsUser = acsUser;
        this.acsPassword = acsPassword;
        this.requestUser = requestUser;
        this.requestPassword = requestPassword;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAcsUser() { return acsUser; }
    public void setAcsUser(String acsUser) { this.acsUser = acsUser; }
    public String getAcsPassword() { return acsPassword; }
    public void setAcsPassword(String acsPassword) { this.acsPassword = acsPassword; }
    public String getRequestUser() { return requestUser; }
    public void setRequestUser(String requestUser) { this.requestUser = requestUser; }
    public String getRequestPassword() { return requestPassword; }
    public void setRequestPassword(String requestPassword) { this.requestPassword = requestPassword; }

    @Override
    public String toString() {
        return "Tr069Config{url=" + url + ", acsUser=" + acsUser + ", requestUser=" + requestUser + "}";
    }
}
