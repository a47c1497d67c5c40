/*
 * Holds one wireless network's settings and passes them across Android components through a
 * Parcel. The three nested enums turn device codes or names into constants, and each lookup falls
 * back to a default on unknown input. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. Enum fields travel as ordinals, with -1 standing for null, and
 * CREATOR hands each Parcel to that constructor.
 */
package com.ralvivan.support.openapi.onu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class WlanInfo implements Parcelable {

	public String ssid = "unknown";
	public String newSsid = null;
	public WirelessMode wirelessMode = WirelessMode.M80211b;
	public AuthMode authMode = AuthMode.WPA2PSK;
	public String password = "unknown";
	public EncrypType encrypType = EncrypType.TKIPAES;
	public int channel = 0;
	public boolean enableSSID = true;

	/**
	 * Wireless mode <br>
	 * M80211bg-->0<br>
	 * M80211b-->1<br>
	 * M80211g-->4<br>
	 * M80211n-->6<br>
	 * M80211gn-->7<br>
	 * M80211bgn-->9<br>
	 */
	public enum WirelessMode {
		M80211bg(0), M80211b(1), M80211g(4), M80211n(6), M80211gn(7), M80211bgn(9);
		public final int value;

		private WirelessMode(int value) {
			this.value = value;
		}

		/**
		 * Searches the numeric codes, not the ordinals. An unknown code such as 5 returns
		 * M80211bg, not M80211b, which is the field's initial value.
		 */
		public static WirelessMode getMode(int value) {
			for (WirelessMode mode : WirelessMode.values()) {
				if (value == mode.value) {
					return mode;
				}
			}
			return M80211bg;
		}

	}

	/**
	 * Authentication mode
	 */
	public enum AuthMode {
		WPAPSKWPA2PSK("WPAPSKWPA2PSK"), WPA2PSK("WPA2PSK"), WPAPSK("WPAPSK"), WEP64Bits(
				"WEP64Bits"), OPEN("OPEN");
		public final String value;

		private AuthMode(String value) {
			this.value = value;
		}
		/**
		 * Matches the exact constant name, so "wpa2psk" in lower case misses and yields
		 * WPAPSKWPA2PSK.
		 */
		public static AuthMode getMode(String name) {
			try {
				return valueOf(name);
			} catch (IllegalArgumentException e) {
				return WPAPSKWPA2PSK;
			}
		}
	}

	public enum EncrypType {
		AES("AES"), TKIP("TKIP"), TKIPAES("TKIPAES");
		public final String value;

		private EncrypType(String value) {
			this.value = value;
		}

		/**
		 * Unknown names fall back to TKIP, which differs from the field's initial value TKIPAES.
		 */
		public static EncrypType getType(String name) {
			try {
				return valueOf(name);
			} catch (IllegalArgumentException e) {
				return TKIP;
			}
		}
	}

	public WlanInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ssid);
		dest.writeString(this.newSsid);
		// Writes the ordinal, not value: M80211g goes out as 2, not 4, so reordering the constants
		// changes what parcels already written mean.
		dest.writeInt(this.wirelessMode == null ? -1 : this.wirelessMode
				.ordinal());
		dest.writeInt(this.authMode == null ? -1 : this.authMode.ordinal());
		dest.writeString(this.password);
		dest.writeInt(this.encrypType == null ? -1 : this.encrypType.ordinal());
		dest.writeInt(this.channel);
		dest.writeByte(this.enableSSID ? (byte) 1 : (byte) 0);
	}

	public static final Parcelable.Creator<WlanInfo> CREATOR = new Parcelable.Creator<WlanInfo>() {
		@Override
		public WlanInfo createFromParcel(Parcel source) {
			return new WlanInfo(source);
		}

		@Override
		public WlanInfo[] newArray(int size) {
			return new WlanInfo[size];
		}
	};

	public WlanInfo(Parcel in) {
		this.ssid = in.readString();
		this.newSsid = in.readString();
		int tmpWirelessMode = in.readInt();
		// -1 restores null; any other number indexes values() directly and so must be an ordinal
		// written by writeToParcel.
		this.wirelessMode = tmpWirelessMode == -1 ? null : WirelessMode
				.values()[tmpWirelessMode];
		int tmpAuthMode = in.readInt();
		this.authMode = tmpAuthMode == -1 ? null : AuthMode.values()[tmpAuthMode];
		this.password = in.readString();
		int tmpEncrypType = in.readInt();
		this.encrypType = tmpEncrypType == -1 ? null : EncrypType.values()[tmpEncrypType];
		this.channel = in.readInt();
		// Reverses the 1/0 byte written for enableSSID; any nonzero byte reads as true.
		this.enableSSID = in.readByte() != 0;

	}

}
