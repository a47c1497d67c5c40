/*
 * A Parcelable reply to an operation, holding the EthernetCommand it answers, a success flag, a
 * numeric message code and a text message. It encodes the command as its ordinal, or -1 for none,
 * just as the request bean does. The flag follows as a single byte, then the code and the message.
 * The Parcel constructor reads these four values in that exact order.
 */
package com.ralvivan.support.netmanage.localsocketlib.Protocol;

import app.ethernet.socket.command.EthernetCommand;

import android.os.Parcel;
import android.os.Parcelable;

public class OperateResultBean implements Parcelable {
    public static final Creator<OperateResultBean> CREATOR = new Creator() {
        public OperateResultBean createFromParcel(Parcel parcel) {
            return new OperateResultBean(parcel);
        }

        public OperateResultBean[] newArray(int i) {
            return new OperateResultBean[i];
        }
    };

    private EthernetCommand type;


    private boolean ok;


    private int msgCode;


    private String message;

    public OperateResultBean() {
    }

    public OperateResultBean(Parcel in) {
        int tmpType = in.readInt();
        // -1 restores a null type; any other value indexes EthernetCommand.values(), so both
        // processes need the same enum order.
        this.type = tmpType == -1 ? null : EthernetCommand.values()[tmpType];
        // Any non-zero byte reads as true, while writeToParcel only ever writes 1 or 0.
        this.ok = in.readByte() != 0;
        this.msgCode = in.readInt();
        this.message = in.readString();
    }

    public EthernetCommand getType() {
        return type;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }


    public void setType(EthernetCommand type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public int getMsgCode() {
        return msgCode;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "OperateResultBean{" +
                "type=" + type +
                ", ok=" + ok +
                ", msgCode=" + msgCode +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, ok, msgCode and message in the order the Parcel constructor expects.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.ok ? (byte) 1 : (byte) 0);
        dest.writeInt(this.msgCode);
        dest.writeString(this.message);
    }
}
