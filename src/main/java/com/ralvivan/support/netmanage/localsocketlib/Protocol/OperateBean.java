/*
 * A Parcelable request that pairs an EthernetCommand with optional network settings and an
 * optional PPPoE account. writeToParcel and the Parcel constructor share a fixed layout: the
 * command ordinal as an int (-1 for no command), then the nested InnerStNetCfgInfo, then the
 * InnerPPPoEAccount, and either nested object may be null.
 */
package com.ralvivan.support.netmanage.localsocketlib.Protocol;

import app.ethernet.socket.command.EthernetCommand;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvivan.support.netmanage.bean.InnerPPPoEAccount;
import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;

public final class OperateBean implements Parcelable {
    public static final Parcelable.Creator<OperateBean> CREATOR = new Parcelable.Creator<OperateBean>() {
        @Override
        public OperateBean createFromParcel(Parcel in) {
            return new OperateBean(in);
        }

        @Override
        public OperateBean[] newArray(int size) {
            return new OperateBean[size];
        }
    };
    private EthernetCommand type;


    private InnerStNetCfgInfo InnerStNetCfgInfo;
    private InnerPPPoEAccount pppoeAccount;

    public OperateBean() {
    }

    public OperateBean(Parcel in) {
        int tmpType = in.readInt();
        // The ordinal is mapped back through EthernetCommand.values(), so both sides of the parcel
        // need the same constant order; -1 restores a null type.
        this.type = tmpType == -1 ? null : EthernetCommand.values()[tmpType];

        // Each nested object is read with its own class's loader so the platform can find that
        // class and its CREATOR.
        this.InnerStNetCfgInfo = in.readParcelable(InnerStNetCfgInfo.class.getClassLoader());
        pppoeAccount = in.readParcelable(InnerPPPoEAccount.class.getClassLoader());
    }

    public InnerPPPoEAccount getPppoeAccount() {
        return pppoeAccount;
    }

    public void setType(EthernetCommand type) {
        this.type = type;
    }

    public void setPppoeAccount(InnerPPPoEAccount pppoeAccount) {
        this.pppoeAccount = pppoeAccount;
    }

    public void setNetCfgInfo(InnerStNetCfgInfo InnerStNetCfgInfo) {
        this.InnerStNetCfgInfo = InnerStNetCfgInfo;
    }

    public EthernetCommand getType() {
        return type;
    }

    public InnerStNetCfgInfo getNetCfgInfo() {
        return InnerStNetCfgInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The PPPoE account is left out of this text, so its password never appears in the string.
        return "OperateBean{" +
                "type=" + type +
                ", innerStNetCfgInfo=" + InnerStNetCfgInfo +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sentinel -1 for a null type lets the reader tell "no command" apart from ordinal 0.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.InnerStNetCfgInfo, flags);
        dest.writeParcelable(this.pppoeAccount, flags);
    }
}
