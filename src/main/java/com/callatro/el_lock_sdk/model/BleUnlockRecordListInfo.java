/*
 * Groups one list of BleUnlockRecordInfo entries with len, apiId, a state byte, an int recTotal
 * and an int pageNum, and toString prints all of them, nested records included. The two
 * constructors give two shapes: one carries only the state and leaves every other field at its
 * default, and the other fills all six fields.
 */
package com.callatro.el_lock_sdk.model;

import java.util.List;

public class BleUnlockRecordListInfo {
    private short len;
    private short apiId;
    private byte state;
    private int recTotal;
    private int pageNum;
    private List<BleUnlockRecordInfo> bleUnlockRecordInfoList;

    /**
     * Only state is set here: len, apiId, recTotal and pageNum stay 0 and the list stays null, so
     * callers of getBleUnlockRecordInfoList must handle null.
     */
    public BleUnlockRecordListInfo(byte state) {
        this.state = state;
    }

    /**
     * The list is stored as the given reference, not copied, and nothing ties recTotal or pageNum
     * to its size.
     */
    public BleUnlockRecordListInfo(short len, short apiId, byte state, int recTotal, int pageNum, List<BleUnlockRecordInfo> bleUnlockRecordInfoList) {
        this.len = len;
        this.apiId = apiId;
        this.state = state;
        this.recTotal = recTotal;
        this.pageNum = pageNum;
        this.bleUnlockRecordInfoList = bleUnlockRecordInfoList;
    }


    public short getApiId() {
        return apiId;
    }

    public List<BleUnlockRecordInfo> getBleUnlockRecordInfoList() {
        return bleUnlockRecordInfoList;
    }

    public short getLen() {
        return len;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public byte getState() {
        return state;
    }

    public void setApiId(short apiId) {
        this.apiId = apiId;
    }

    public void setBleUnlockRecordInfoList(List<BleUnlockRecordInfo> bleUnlockRecordInfoList) {
        this.bleUnlockRecordInfoList = bleUnlockRecordInfoList;
    }

    public void setLen(short len) {
        this.len = len;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }

    public void setState(byte state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The list is appended through its own toString, which for standard lists calls each
        // record's toString; a null list prints as null.
        return "BleUnlockRecordListInfo{" +
                "len=" + len +
                ", apiId=" + apiId +
                ", state=" + state +
                ", recTotal=" + recTotal +
                ", pageNum=" + pageNum +
                ", bleUnlockRecordInfoList=" + bleUnlockRecordInfoList +
                '}';
    }
}
