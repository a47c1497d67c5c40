/*
 * Holds one fingerprint entry made of a short userId, a short fgpId and a fgpName string, with
 * plain getters, setters and a readable toString. It implements Serializable, so instances can
 * pass through Java object serialization, and BleFingerprintListInfo keeps a list of them.
 */
package com.callatro.el_lock_sdk.model;

import java.io.Serializable;

public class BleFingerprintInfo implements Serializable {
    private short userId;
    private short fgpId;
    private String fgpName;


    public BleFingerprintInfo(short userId, short fgpId, String fgpName) {
        this.userId = userId;
        this.fgpId = fgpId;
        this.fgpName = fgpName;
    }

    public short getFgpId() {
        return fgpId;
    }

    public String getFgpName() {
        return fgpName;
    }

    public short getUserId() {
        return userId;
    }

    public void setFgpId(short fgpId) {
        this.fgpId = fgpId;
    }

    public void setFgpName(String fgpName) {
        this.fgpName = fgpName;
    }

    public void setUserId(short userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // A null fgpName prints as the text null inside the quotes, because string concatenation
        // writes null as "null".
        return "BleFingerprintInfo{" +
                "userId=" + userId +
                ", fgpId=" + fgpId +
                ", fgpName='" + fgpName + '\'' +
                '}';
    }
}
