package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.device.ConfigRecord;

/**
 * The identity the ONU reports to the ITMS (TR-069 device id). Stored locally for restoreConfig.
 */
@DatabaseTable(tableName = "ItmsAuthInfo")
public class ItmsAuthInfo extends ConfigRecord {
    @DatabaseField
    public String manufacturerOUI;
    @DatabaseField
    public String modelName;
    @DatabaseField
    public String serialNumber;
    @DatabaseField
    public String hardwareVersion;
    @DatabaseField
    public String softwareVersion;

    @Override
    public String toString() {
        return "ItmsAuthInfo{manufacturerOUI=" + manufacturerOUI + ", modelName=" + modelName + ", serialNumber=" + serialNumber
                + ", hardwareVersion=" + hardwareVersion + ", softwareVersion=" + softwareVersion + "}";
    }
}
