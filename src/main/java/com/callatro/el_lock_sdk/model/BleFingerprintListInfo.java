/*
 * Groups a list of BleFingerprintInfo entries with two counts, a byte fgpUserMax and a short
 * fgpNum, set through one constructor and plain accessors.
 */
package com.callatro.el_lock_sdk.model;

import java.util.List;

public class BleFingerprintListInfo {
    private byte fgpUserMax;
    private short fgpNum;
    private List<BleFingerprintInfo> fingerprintInfoList;

    /**
     * The list is kept as the given reference, not copied, so later changes by the caller show
     * through getFingerprintInfoList; nothing ties fgpNum to the list size.
     */
    public BleFingerprintListInfo(byte fgpUserMax, short fgpNum, List<BleFingerprintInfo> fingerprintInfoList) {
        this.fgpUserMax = fgpUserMax;
        this.fgpNum = fgpNum;
        this.fingerprintInfoList = fingerprintInfoList;
    }

    public short getFgpNum() {
        return fgpNum;
    }

    public byte getFgpUserMax() {
        return fgpUserMax;
    }

    public List<BleFingerprintInfo> getFingerprintInfoList() {
        return fingerprintInfoList;
    }

    public void setFgpNum(short fgpNum) {
        this.fgpNum = fgpNum;
    }

    public void setFgpUserMax(byte fgpUserMax) {
        this.fgpUserMax = fgpUserMax;
    }

    public void setFingerprintInfoList(List<BleFingerprintInfo> fingerprintInfoList) {
        this.fingerprintInfoList = fingerprintInfoList;
    }
}
