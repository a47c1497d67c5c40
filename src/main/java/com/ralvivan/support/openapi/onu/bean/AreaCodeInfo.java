package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Operator and area the ONU is configured for. Stored locally; restoreConfig replays it. An area
 * nobody set is Common, as the area-code parsers start from and needsAreaRestore checks.
 */
@DatabaseTable(tableName = "AreaCodeInfo")
public class AreaCodeInfo {

    public enum Operator {
        CMCC, CTCC, CUCC
    }

    public enum AreaCode {
        Common, HeBei, HuNan, JiLin, SiChuan, YunNan
    }

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public AreaCode areaCode = AreaCode.Common;
    @DatabaseField
    public Operator operator;

    public AreaCode getAreaCode() { return areaCode; }
    public void setAreaCode(AreaCode areaCode) { this.areaCode = areaCode; }
    public Operator getOperator() { return operator; }
    public void setOperator(Operator operator) { this.operator = operator; }

    @Override
    public String toString() {
        return "AreaCodeInfo{areaCode=" + areaCode + ", operator=" + operator + "}";
    }
}
