/*
 * Holds a device's name, MAC string and signal value, and writes them to an Android Parcel and
 * reads them back, so instances can be passed between components.
 */
package com.bravovex.seal.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SealDevice implements Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them: name, MAC, RSSI. Changing either side
     * alone corrupts the values.
     */
    public SealDevice(Parcel in) {
    	bdName = in.readString();
    	mac = in.readString();
    	rssi = in.readInt();
    }

    /**
     * Android calls this to rebuild devices from a Parcel.
     */
    public static final Creator<SealDevice> CREATOR = new Creator<SealDevice>() {
        @Override
        public SealDevice createFromParcel(Parcel in) {
            return new SealDevice(in);
        }

        @Override
        public SealDevice[] newArray(int size) {
            return new SealDevice[size];
        }
    };

    public String getBdName() {
		return bdName;
	}
	public String getMac() {
		return mac;
	}
	public int getRssi() {
		return rssi;
	}
	public String bdName;
    public String mac;
    public int rssi;

    public SealDevice(String name, String mac, int rssi){
        bdName = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(bdName);
    	dest.writeString(mac);
    	dest.writeInt(rssi);
    }
}
