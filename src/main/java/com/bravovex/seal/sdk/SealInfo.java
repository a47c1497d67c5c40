/*
 * Carries a seal's serial number, firmware version, ICCID and the scopeCtrlSet integer, with
 * getters, setters and Parcel support so the data can be sent between Android components.
 */
package com.bravovex.seal.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SealInfo implements Parcelable {

	
    /**
     * Used by Android to recreate instances.
     */
    public static final Creator<SealInfo> CREATOR = new Creator<SealInfo>() {
        @Override
        public SealInfo createFromParcel(Parcel in) {
            return new SealInfo(in);
        }

        @Override
        public SealInfo[] newArray(int size) {
            return new SealInfo[size];
        }
    };

    /**
     * Must read serialNo, fwVersion, iccid, then scopeCtrlSet, matching writeToParcel; any
     * mismatch shifts every following value.
     */
    public SealInfo(Parcel in) {
    	serialNo = in.readString();
        fwVersion = in.readString();
        iccid = in.readString();
        scopeCtrlSet = in.readInt();
    }
    /**
     * Leaves the strings null and scopeCtrlSet at 0 until setters fill them.
     */
    public SealInfo() {
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public String getFwVersion() {
    	return fwVersion;
    }
    public void setFwVersion(String value) {
        this.fwVersion = value;
    }
    public String serialNo;
    public String fwVersion;
    public String iccid;
	public int scopeCtrlSet;
	
    public int getScopeCtrlSet() {
		return scopeCtrlSet;
	}

    public String getIccid() {
		return iccid;
	}

	public void setIccid(String value) {
        this.iccid = value;
    }

    public void setScopeCtrlSet(int value) {
		this.scopeCtrlSet = value;
	}

	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written to the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serialNo);
        dest.writeString(fwVersion);
        dest.writeString(iccid);
        dest.writeInt(scopeCtrlSet);
	}
}
