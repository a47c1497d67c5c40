package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.ralvivan.support.openapi.onu.OnuConst;

/**
 * ONU device information: operator, versions, PON type and type code.
 */
@DatabaseTable(tableName = "DeviceInfo")
public class DeviceInfo {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String operator;
    @DatabaseField
    public String extendVersion;
    @DatabaseField
    public OnuConst.PonType ponType;
    @DatabaseField
    public String hardwareVersion;
    @DatabaseField
    public String typeCode;

    @Override
    public String toString() {
        return "DeviceInfo{operator=" + operator + ", extendVersion=" + extendVersion + ", ponType=" + ponType
                + ", hardwareVersion=" + hardwareVersion + ", typeCode=" + typeCode + "}";
    }
}
