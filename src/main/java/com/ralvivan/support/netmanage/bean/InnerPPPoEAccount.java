/*
 * An immutable username and password pair that Android can pass between processes as a Parcelable.
 * The Parcel constructor reads the two strings back in the order writeToParcel writes them, and
 * CREATOR is the hook the platform uses to rebuild instances.
 */
package com.ralvivan.support.netmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class InnerPPPoEAccount implements Parcelable {
    public static final Creator<InnerPPPoEAccount> CREATOR = new Creator() {
        public InnerPPPoEAccount createFromParcel(Parcel parcel) {
            return new InnerPPPoEAccount(parcel);
        }

        public InnerPPPoEAccount[] newArray(int i) {
            return new InnerPPPoEAccount[i];
        }
    };
    private final String username;
    private final String password;

    public InnerPPPoEAccount(String s, String s2) {
        this.username = s;
        this.password = s2;
    }

    /**
     * Read order must match writeToParcel, username first and then password; swapping either side
     * silently exchanges the two values.
     */
    public InnerPPPoEAccount(Parcel in) {
        this.username = in.readString();
        this.password = in.readString();
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.username);
        parcel.writeString(this.password);
    }
}
