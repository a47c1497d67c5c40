package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.device.ConfigRecord;

/**
 * LOID registration account (LOID and its password). Stored locally for restoreConfig.
 */
@DatabaseTable(tableName = "LoidAuthInfo")
public class LoidAuthInfo extends ConfigRecord {
    @DatabaseField
    public String loid;
    @DatabaseField
    public String password;

    public LoidAuthInfo() {
    }

    public LoidAuthInfo(String loid, String password) {
        this.loid = loid;
        this.password = password;
    }

    public String getLoid() { return loid; }
    public void setLoid(String loid) { this.loid = loid; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    @Override
    public String toString() {
        return "LoidAuthInfo{loid=" + loid + "}";
    }
}
